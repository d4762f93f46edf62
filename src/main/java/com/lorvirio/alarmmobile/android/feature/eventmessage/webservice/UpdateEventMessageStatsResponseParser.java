/*
 * Turns the reply to an event message stats update into an UpdateEventMessageStatsResponse, which
 * the response type itself keeps out of the response cache.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a "uemsr" response; it holds only the shared status attributes.
 */
public class UpdateEventMessageStatsResponseParser extends BaseResponseParser<UpdateEventMessageStatsResponse> {

    @Override
    protected UpdateEventMessageStatsResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        UpdateEventMessageStatsResponse response = new UpdateEventMessageStatsResponse();
        // Only the base attributes are read, since this parser does not override parseAttributes.
        parseResponse("uemsr", response, xmlParser);
        return response;
    }
}
