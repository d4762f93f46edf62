/*
 * Builds a GetCSLocationPhoneNumber token request with no extra post fields. A parser from the
 * csintegration feature package turns the XML reply into a GetCSLocationPhoneNumberResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberParser;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSLocationPhoneNumberRequest extends BaseTokenRequest<GetCSLocationPhoneNumberResponse>
{
    public GetCSLocationPhoneNumberRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetCSLocationPhoneNumberResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetCSLocationPhoneNumberParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetCSLocationPhoneNumber";
    }

    /**
     * Returning true marks this request as synchronous; it is the only request in these files that
     * overrides isSynchronous.
     */
    @Override
    public boolean isSynchronous()
    {
        return true;
    }
}
