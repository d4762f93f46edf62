package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "stfcr" response to a request for a new two-factor code: the status, the message to
 * show and the phone number to call when the user is locked out.
 */
public class SendTwoFactorCodeResponseParser extends BaseResponseParser<SendTwoFactorCodeResponse>
{
    @Override
    protected SendTwoFactorCodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SendTwoFactorCodeResponse response = new SendTwoFactorCodeResponse();
        parseResponse("stfcr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SendTwoFactorCodeResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // A missing status gives -1, which the callers treat as an unexpected status.
        response.setTwoFactorStatus(getInteger(parser, "tfs", -1));
        response.setMessage(getString(parser, "m", ""));
        response.setPhoneNumber(getString(parser, "pn", ""));
    }
}
