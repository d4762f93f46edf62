/*
 * Builds a GetIrrigationDetails token request for a customer with no post fields of its own.
 * GetIrrigationDetailsResponseParser parses the XML reply into a GetIrrigationDetailsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetIrrigationDetailsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetIrrigationDetailsRequest extends BaseTokenRequest<GetIrrigationDetailsResponse>
{

    public GetIrrigationDetailsRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetIrrigationDetailsResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        // A new parser is created on each call, so no parser instance is shared between replies.
        return new GetIrrigationDetailsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetIrrigationDetails";
    }
}
