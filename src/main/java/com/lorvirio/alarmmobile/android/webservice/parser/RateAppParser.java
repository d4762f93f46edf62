/*
 * Parses the "rar" reply to rating the app into a ReviewAppResponse; the response carries only the
 * shared status the base parser fills.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReviewAppResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "rar" response: the shared status only.
 */
public class RateAppParser extends BaseResponseParser<ReviewAppResponse>
{
    @Override
    protected ReviewAppResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ReviewAppResponse response = new ReviewAppResponse();
        // Passes "rar" as the root element name.
        parseResponse("rar", response, parser);
        return response;
    }
}
