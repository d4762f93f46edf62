/*
 * Parses the reply to StopSirenRequest into a StopSirenResponse, adding nothing to the base's
 * handling of the "stsr" element, since the reply carries only the shared command status.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.StopSirenResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "stsr" response: the shared status only.
 */
public class StopSirenResponseParser extends BaseResponseParser<StopSirenResponse> {

    @Override
    protected StopSirenResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        StopSirenResponse response = new StopSirenResponse();
        // There is no parseInnerNode override, so every child of "stsr" is read by the base into
        // the new response.
        parseResponse("stsr", response, parser);
        return response;
    }
}
