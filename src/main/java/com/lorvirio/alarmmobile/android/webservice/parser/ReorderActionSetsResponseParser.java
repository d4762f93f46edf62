/*
 * Builds a ReorderActionSetsResponse from the "actnreord" reply. The base parser reads every
 * attribute, since this class gives no parseAttributes override.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReorderActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReorderActionSetsResponseParser extends BaseResponseParser<ReorderActionSetsResponse>
{
    @Override
    protected ReorderActionSetsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Each call fills a new response, so earlier results are not overwritten.
        ReorderActionSetsResponse response = new ReorderActionSetsResponse();

        // "actnreord" is the root element name of this response.
        parseResponse("actnreord", response, xpp);

        return response;
    }
}
