/*
 * Builds a SaveActionSetResponse from the "actnsave" reply. The base parser reads every attribute,
 * as no parseAttributes override is given.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveActionSetParser extends BaseResponseParser<SaveActionSetResponse>
{
    @Override
    protected SaveActionSetResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Each call fills a new response, so earlier results are not overwritten.
        SaveActionSetResponse response = new SaveActionSetResponse();

        // "actnsave" is the root element name of this response.
        parseResponse("actnsave", response, xpp);

        return response;
    }
}
