/*
 * Builds the UnenhanceCamera web service call from a customer id and a device id alone. getAction
 * names the action and doParseXml parses the XML reply with UnenhanceCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser.UnenhanceCameraResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reverses EnhanceCameraRequest for a device. It adds no post data, only the customer id and device id.
 */
public class UnenhanceCameraRequest extends BaseDeviceIdTokenRequest<UnenhanceCameraResponse> {
    public UnenhanceCameraRequest(int customerId, int deviceId) {
        super(customerId, deviceId);
    }

    @Override
    protected String getAction() {
        return "UnenhanceCamera";
    }

    @Override
    protected UnenhanceCameraResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parsed object is cast to UnenhanceCameraResponse, so any other type from the parser
        // ends in a ClassCastException.
        return (UnenhanceCameraResponse) new UnenhanceCameraResponseParser().parse(parser);
    }
}
