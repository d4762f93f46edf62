/*
 * Web service request for the "GetHomeViewData" action. It extends the token-based base request
 * and turns the XML reply into a GetHomeViewDataResponse through GetHomeViewDataResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.request;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser.GetHomeViewDataResponseParser;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetHomeViewDataRequest extends BaseTokenRequest<GetHomeViewDataResponse> {
    /**
     * Protected, so only subclasses or code in this package can create the request.
     */
    protected GetHomeViewDataRequest() {
        super(0);
    }

    @Override
    protected GetHomeViewDataResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The cast gives the base request its typed response, which carries the parsed
        // HomeViewDataItem.
        return (GetHomeViewDataResponse) new GetHomeViewDataResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetHomeViewData";
    }
}
