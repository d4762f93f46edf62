/*
 * Requests the "GetGeoLocationSettings" action for a customer through the token base class. It
 * adds no post data of its own. GetGeoLocationSettingsResponseParser turns the reply into a
 * GetGeoLocationSettingsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GetGeoLocationSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetGeoLocationSettingsRequest extends BaseTokenRequest<GetGeoLocationSettingsResponse> {

    public GetGeoLocationSettingsRequest(int customerId) {
        // Only the customer id reaches the base class; the request body has no settings filter.
        super(customerId);
    }

    @Override
    protected GetGeoLocationSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetGeoLocationSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetGeoLocationSettings";
    }
}
