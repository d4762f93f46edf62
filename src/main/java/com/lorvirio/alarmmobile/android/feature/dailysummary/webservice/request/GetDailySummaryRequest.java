/*
 * Builds the GetDailySummary request for a customer, posting how many days back to cover, and
 * parses the XML reply into a GetDailySummaryResponse.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request;

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser.GetDailySummaryResponseParser;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDailySummaryRequest extends BaseTokenRequest<GetDailySummaryResponse> {

    public GetDailySummaryRequest(int customerId, int iDaysBack) {
        super(customerId);

        // Sent as a decimal string, so 3 becomes "3"; there is no range check, so negative values
        // pass through.
        setPostData("DaysBack", String.valueOf(iDaysBack));
    }

    @Override
    protected GetDailySummaryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser's result is cast; any other result type would throw ClassCastException here.
        return (GetDailySummaryResponse) new GetDailySummaryResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetDailySummary";
    }

}
