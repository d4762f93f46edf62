/*
 * Builds the "GetVATermsAndConditions" call, which needs only the customer id given to the base
 * request. The reply is parsed into a response that holds a single accepted-terms flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetVATermsAndConditionsParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetVATermsAndConditionsRequest extends BaseTokenRequest<GetVATermsAndConditionsResponse> {

    /**
     * No post data is added here, so the request carries only what the base class sets from
     * customerId.
     */
    public GetVATermsAndConditionsRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetVATermsAndConditionsResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new GetVATermsAndConditionsParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        // This action name is the only thing that tells this request apart from other
        // customer-only token requests.
        return "GetVATermsAndConditions";
    }
}
