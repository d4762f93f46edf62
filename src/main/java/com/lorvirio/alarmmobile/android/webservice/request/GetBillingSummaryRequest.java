/*
 * Builds a GetBillingSummary token request that adds no post fields beyond what the base class
 * does with the customer id. GetBillingSummaryResponseParser parses the XML reply into a
 * GetBillingSummaryResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetBillingSummaryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBillingSummaryRequest extends BaseTokenRequest<GetBillingSummaryResponse>
{

    public GetBillingSummaryRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetBillingSummaryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetBillingSummaryResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetBillingSummary";
    }
}
