/*
 * Builds a GetPowerMeterList token request for a customer with no post fields of its own, and
 * turns the XML reply into a GetPowerMeterListResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.MeterListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPowerMeterListRequest extends BaseTokenRequest<GetPowerMeterListResponse>
{
    public GetPowerMeterListRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetPowerMeterListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The parser is MeterListResponseParser, not named after the request, yet it yields a
        // GetPowerMeterListResponse.
        return new MeterListResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetPowerMeterList";
    }
}
