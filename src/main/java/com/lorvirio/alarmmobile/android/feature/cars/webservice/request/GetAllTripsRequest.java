/*
 * Token request for the action "GetAllTrips". The constructor posts the device id as "DeviceId"
 * next to the customer id given to BaseTokenRequest. doParseXml hands the reply to
 * GetAllTripsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.GetAllTripsResponseParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllTripsRequest extends BaseTokenRequest<GetAllTripsResponse> {

    public GetAllTripsRequest(int customerId, int deviceId) {
        super(customerId);
        // The device id is sent as decimal text, so 42 becomes "42".
        this.setPostData("DeviceId", Integer.toString(deviceId));
    }

    @Override
    protected GetAllTripsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetAllTripsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetAllTrips";
    }
}
