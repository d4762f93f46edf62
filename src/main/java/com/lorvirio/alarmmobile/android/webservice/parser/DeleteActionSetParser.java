/*
 * Builds a DeleteActionSetResponse from the "actndel" reply. The base parser reads every
 * attribute, since this class gives no parseAttributes override.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteActionSetParser extends BaseResponseParser<DeleteActionSetResponse>
{
    @Override
    protected DeleteActionSetResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Each call fills a new response object, so results of earlier parses are not overwritten.
        DeleteActionSetResponse response = new DeleteActionSetResponse();

        // "actndel" is the root element name of this response.
        parseResponse("actndel", response, xpp);

        return response;
    }
}
