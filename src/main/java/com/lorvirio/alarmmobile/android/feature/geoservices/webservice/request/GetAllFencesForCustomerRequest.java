/*
 * Requests the "GetAllFencesForCustomer" action for one customer, with the customer id passed to
 * the token base class and no post fields of its own. The reply is parsed by
 * GetAllFencesForCustomerResponseParser into a GetAllFencesForCustomerResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllFencesForCustomerRequest extends BaseTokenRequest<GetAllFencesForCustomerResponse> {

    public GetAllFencesForCustomerRequest(int customerId) {
        // With no fields of its own, the request body holds only what the base class adds.
        super(customerId);
    }

    @Override
    protected GetAllFencesForCustomerResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetAllFencesForCustomerResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetAllFencesForCustomer";
    }
}
