/*
 * Checks whether the customer's session is still valid. It posts no fields of its own beyond what
 * the token base request adds, and it parses the reply into a ValidateSessionResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ValidateSessionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ValidateSessionRequest extends BaseTokenRequest<ValidateSessionResponse>
{
    public ValidateSessionRequest(int customerId)
    {
        super(customerId);
    }
    
    @Override
    protected String getAction()
    {
        return "ValidateSession";
    }

    @Override
    protected ValidateSessionResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A fresh parser handles each reply, and its result is returned unchanged.
        ValidateSessionResponseParser parser = new ValidateSessionResponseParser();
        return parser.parse(xpp);
    }
}
