/*
 * Reads the camera light state reply. doParse fills a new GetCameraLightStateResponse under its
 * root tag, and parseAttributes adds the light flag on top of the shared attributes.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response.GetCameraLightStateResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gclsr" response: the shared status and whether the light is on ("io").
 */
public class GetCameraLightStateResponseParser extends BaseResponseParser<GetCameraLightStateResponse> {

    @Override
    protected GetCameraLightStateResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetCameraLightStateResponse response = new GetCameraLightStateResponse();
        parseResponse("gclsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetCameraLightStateResponse response, XmlPullParser parser) {
        // Keeps the base class's reading of the shared status attributes, which this override
        // would otherwise replace.
        super.parseAttributes(response, parser);
        // Because false is passed as the default, a reply without "io" reports the light as off.
        response.setIsOn(getBoolean(parser, "io", false));
    }
}
