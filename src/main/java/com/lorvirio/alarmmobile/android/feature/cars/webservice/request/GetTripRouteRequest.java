/*
 * Asks the "GetTripRoute" action for one trip's route, posting the trip id as "TripId". The reply
 * is parsed by GetTripRouteResponseParser into a GetTripRouteResponse that holds the list of car
 * locations.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.GetTripRouteResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTripRouteRequest extends BaseTokenRequest<GetTripRouteResponse> {

    public GetTripRouteRequest(int customerId, long tripId) {
        super(customerId);
        // The trip id is taken as a long and posted as its decimal text.
        this.setPostData("TripId", Long.toString(tripId));
    }

    @Override
    protected GetTripRouteResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetTripRouteResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetTripRoute";
    }
}
