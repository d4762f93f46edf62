/*
 * Request for the action "GetCarsList", whose reply is read by GetCarsListResponseParser. One
 * constructor also posts a "ForceUpdate" flag; the other sends only what BaseTokenRequest sets up
 * for the customer.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.GetCarsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCarsListRequest extends BaseTokenRequest<GetCarsListResponse> {

    public GetCarsListRequest(int customerId, boolean forceRefresh) {
        super(customerId);
        // Boolean.toString gives "true" or "false".
        this.setPostData("ForceUpdate", Boolean.toString(forceRefresh));
    }

    /**
     * With this constructor no "ForceUpdate" field is posted at all.
     */
    public GetCarsListRequest(int customerId){
        super(customerId);
    }

    @Override
    protected GetCarsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCarsListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCarsList";
    }
}
