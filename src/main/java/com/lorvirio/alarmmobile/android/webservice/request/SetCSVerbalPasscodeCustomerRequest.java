/*
 * Posts a customer-level verbal passcode under the UpdateVerbalPasscode action and hands the XML
 * reply to SetCSVerbalPasscodeCustomerParser; unlike the per-contact variant, it sends no contact
 * id.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSVerbalPasscodeCustomerParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeCustomerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSVerbalPasscodeCustomerRequest extends BaseTokenRequest<SetCSVerbalPasscodeCustomerResponse>
{
    public SetCSVerbalPasscodeCustomerRequest(int customerId, String passcode)
    {
        super(customerId);
        // The passcode is posted as passed in; this class does not validate it.
        setPostData("Passcode", passcode);
    }

    @Override
    protected String getAction()
    {
        return "UpdateVerbalPasscode";
    }

    @Override
    protected SetCSVerbalPasscodeCustomerResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser is made on each call, and its result is returned as is.
        SetCSVerbalPasscodeCustomerParser parser = new SetCSVerbalPasscodeCustomerParser();
        return parser.parse(xpp);
    }
}
