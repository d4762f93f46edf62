/*
 * Parses the "febr" reply to sending a feedback e-mail; the response carries just the status
 * fields the base parser fills.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "febr" response: the shared status only.
 */
public class FeedBackEmailParser extends BaseResponseParser<FeedBackEmailResponse>
{
    @Override
    protected FeedBackEmailResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each call builds a new response, so an earlier result is not overwritten.
        FeedBackEmailResponse response = new FeedBackEmailResponse();
        parseResponse("febr", response, parser);
        return response;
    }
}
