/*
 * Sends a new verbal passcode for one contact, named by contactId, on behalf of the given
 * customer, and parses the reply with SetCSVerbalPasscodeContactParser into a typed response.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSVerbalPasscodeContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSVerbalPasscodeContactRequest extends BaseTokenRequest<SetCSVerbalPasscodeContactResponse>
{
    public SetCSVerbalPasscodeContactRequest(int customerId, String contactId, String passcode)
    {
        super(customerId);
        // Both fields are posted exactly as given; nothing here checks or trims contactId or
        // passcode.
        setPostData("ContactId", contactId);
        setPostData("Passcode", passcode);
    }
    
    @Override
    protected String getAction()
    {
        return "SetVerbalPasscodeForContact";
    }

    @Override
    protected SetCSVerbalPasscodeContactResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Parsing is handed to a fresh parser on each call.
        SetCSVerbalPasscodeContactParser parser = new SetCSVerbalPasscodeContactParser();
        return parser.parse(xpp);
    }
}
