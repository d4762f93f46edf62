/*
 * Builds the command that switches a camera's light. The constructor passes the ids to the base
 * request and adds the wanted state as post data. The reply is read by
 * SetCameraLightStateResponseParser, which carries only the shared status.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.parser.SetCameraLightStateResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response.SetCameraLightStateResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns the light of the camera with the device id on or off.
 */
public class SetCameraLightStateRequest extends BaseDeviceIdTokenRequest<SetCameraLightStateResponse> {

    public SetCameraLightStateRequest(int customerId, int deviceId, boolean turnLightOn) {
        super(customerId, deviceId);

        // String.valueOf gives "true" or "false", so the TurnLightOn field is sent as that
        // lowercase word.
        setPostData("TurnLightOn", String.valueOf(turnLightOn));
    }

    @Override
    protected String getAction() {
        return "SetCameraLightState";
    }

    @Override
    protected SetCameraLightStateResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetCameraLightStateResponseParser().parse(parser);
    }
}
