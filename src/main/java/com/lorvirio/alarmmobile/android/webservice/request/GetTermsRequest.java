/*
 * Fetches terms for a customer: the token request sends no post data of its own, uses the action
 * "GetTerms" and returns the reply as parsed by a new GetTermsResponseParser, cast to
 * GetTermsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetTermsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTermsRequest extends BaseTokenRequest<GetTermsResponse> {

    public GetTermsRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetTermsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return (GetTermsResponse) new GetTermsResponseParser()
                .parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetTerms";
    }

}
