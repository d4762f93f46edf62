/*
 * Web service request for a customer's central station contacts. It posts three boolean flags,
 * parses the reply with GetCSContactListParser and reports itself as synchronous.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSContactListRequest extends BaseTokenRequest<GetCSContactListResponse>
{
    public GetCSContactListRequest(int customerId)
    {
        // By default it asks for contact roles, passcodes and phone types together.
        this(customerId, true, true, true);
    }

    /**
     * The parameter order is role, passcode, phone type, which differs from the order the post
     * fields are set in. Swapping arguments changes which flag is sent.
     */
    public GetCSContactListRequest(int customerId, boolean sendContactRole, boolean sendPasscode, boolean sendPhoneType)
    {
        super(customerId);
        setPostData("SendPasscode", String.valueOf(sendPasscode));
        setPostData("SendContactRoles", String.valueOf(sendContactRole));
        setPostData("SendPhoneType", String.valueOf(sendPhoneType));
    }

    @Override
    protected GetCSContactListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetCSContactListParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetCSContacts";
    }

    @Override
    public boolean isSynchronous()
    {
        return true;
    }
}
