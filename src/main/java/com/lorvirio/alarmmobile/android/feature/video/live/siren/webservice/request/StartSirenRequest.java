/*
 * Sends the "StartSiren" action for one camera, named by customer and device id through the device
 * id base request. The reply is parsed with StartSirenResponseParser into a StartSirenResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser.StartSirenResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.StartSirenResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the camera with the device id to start its siren.
 */
public class StartSirenRequest extends BaseDeviceIdTokenRequest<StartSirenResponse> {

    public StartSirenRequest(int customerId, int deviceId) {
        // Both ids go to the base. The device id picks the camera whose siren should start.
        super(customerId, deviceId);
    }

    @Override
    protected String getAction() {
        return "StartSiren";
    }

    @Override
    protected StartSirenResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply.
        return new StartSirenResponseParser().parse(parser);
    }
}
