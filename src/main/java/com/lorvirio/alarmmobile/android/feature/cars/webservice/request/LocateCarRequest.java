/*
 * Token request for the action "LocateCar". It posts the device id as "DeviceId" next to the
 * customer id given to BaseTokenRequest. The reply is parsed by LocateCarResponseParser into a
 * LocateCarResponse.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.LocateCarResponseParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.LocateCarResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocateCarRequest extends BaseTokenRequest<LocateCarResponse> {

    public LocateCarRequest(int customerId, int deviceId) {
        super(customerId);
        // Posted as decimal text, so device 7 becomes "7".
        this.setPostData("DeviceId", Integer.toString(deviceId));
    }

    @Override
    protected LocateCarResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new LocateCarResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "LocateCar";
    }
}
