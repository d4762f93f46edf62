/*
 * Reads the reply to a camera light command. doParse creates an empty SetCameraLightStateResponse
 * and lets the inherited parseResponse fill it under the "sclsr" root tag, with no attributes or
 * child nodes of its own.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response.SetCameraLightStateResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sclsr" response: the shared status only.
 */
public class SetCameraLightStateResponseParser extends BaseResponseParser<SetCameraLightStateResponse> {

    @Override
    protected SetCameraLightStateResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SetCameraLightStateResponse response = new SetCameraLightStateResponse();
        parseResponse("sclsr", response, parser);
        return response;
    }
}
