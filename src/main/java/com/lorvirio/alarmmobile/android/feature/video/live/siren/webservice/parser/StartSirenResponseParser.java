/*
 * Parses the reply to StartSirenRequest into a StartSirenResponse, adding nothing to the base's
 * handling of the "ssr" element, since the reply carries only the shared command status.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.StartSirenResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ssr" response: the shared status only.
 */
public class StartSirenResponseParser extends BaseResponseParser<StartSirenResponse> {

    @Override
    protected StartSirenResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        StartSirenResponse response = new StartSirenResponse();
        // There is no parseInnerNode override, so every child of "ssr" is read by the base into
        // the new response.
        parseResponse("ssr", response, parser);
        return response;
    }
}
