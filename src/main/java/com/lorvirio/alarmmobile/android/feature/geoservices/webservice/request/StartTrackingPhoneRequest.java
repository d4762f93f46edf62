/*
 * Starts phone tracking for a customer through the "StartTrackingPhone" action, sending the device
 * name as post data on a token request. The reply is parsed by the general
 * StartTrackingPhoneResponseParser into a StartTrackingPhoneResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StartTrackingPhoneResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartTrackingPhoneRequest extends BaseTokenRequest<StartTrackingPhoneResponse> {

    public StartTrackingPhoneRequest(int customerId, String deviceName) {
        super(customerId);

        // The device name goes through as given, with no trimming or null check.
        setPostData("DeviceName", deviceName);
    }

    @Override
    protected StartTrackingPhoneResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new StartTrackingPhoneResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "StartTrackingPhone";
    }
}
