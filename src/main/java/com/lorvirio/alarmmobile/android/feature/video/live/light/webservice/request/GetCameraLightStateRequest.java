/*
 * Builds the call that asks for a camera's light state. The customer and device ids go to the base
 * request, getAction names the server operation, and doParseXml hands the reply to
 * GetCameraLightStateResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.parser.GetCameraLightStateResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response.GetCameraLightStateResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks whether the light of the camera with the device id is on.
 */
public class GetCameraLightStateRequest extends BaseDeviceIdTokenRequest<GetCameraLightStateResponse> {

    public GetCameraLightStateRequest(int customerId, int deviceId) {
        super(customerId, deviceId);
    }

    @Override
    protected String getAction() {
        return "GetCameraLightState";
    }

    @Override
    protected GetCameraLightStateResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parsed response's light flag comes out false when the reply omits it, since that is
        // the parser's default.
        return new GetCameraLightStateResponseParser().parse(parser);
    }
}
