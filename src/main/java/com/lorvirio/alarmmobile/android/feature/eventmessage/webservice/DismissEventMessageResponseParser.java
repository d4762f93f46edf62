/*
 * Turns the reply to a dismiss call into a DismissEventMessageResponse, filled only by the base
 * parser's shared handling.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a "demr" response; it holds only the shared status attributes.
 */
public class DismissEventMessageResponseParser extends BaseResponseParser<DismissEventMessageResponse> {

    @Override
    protected DismissEventMessageResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        DismissEventMessageResponse response = new DismissEventMessageResponse();
        // With no parseAttributes override, only the base attributes are read from the root
        // element.
        parseResponse("demr", response, xmlParser);
        return response;
    }
}
