/*
 * Builds a token request with action GetDigitalLockerItems for a customer, posting no fields of
 * its own. GetDigitalLockerResponseParser parses the XML reply into a GetDigitalLockerResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetDigitalLockerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDigitalLockerRequest extends BaseTokenRequest<GetDigitalLockerResponse>
{
    public GetDigitalLockerRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetDigitalLockerResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetDigitalLockerResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        // The action ends in Items, which the class name does not.
        return "GetDigitalLockerItems";
    }
}
