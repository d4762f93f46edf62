/*
 * Sends the "StopSiren" action for one camera, named by customer and device id through the device
 * id base request. The reply is parsed with StopSirenResponseParser into a StopSirenResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser.StopSirenResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.StopSirenResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the camera with the device id to stop its siren.
 */
public class StopSirenRequest extends BaseDeviceIdTokenRequest<StopSirenResponse> {

    public StopSirenRequest(int customerId, int deviceId) {
        // Both ids go to the base. The device id picks the camera whose siren should stop.
        super(customerId, deviceId);
    }

    @Override
    protected String getAction() {
        return "StopSiren";
    }

    @Override
    protected StopSirenResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply.
        return new StopSirenResponseParser().parse(parser);
    }
}
