package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "lwsr" response to a login within the current session: the login result and, when it
 * succeeded, the new seamless login token.
 */
public class LoginWithSessionResponseParser extends BaseResponseParser<LoginWithSessionResponse>
{
    @Override
    protected LoginWithSessionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LoginWithSessionResponse response = new LoginWithSessionResponse();
        parseResponse("lwsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(LoginWithSessionResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // As in the other login responses, a missing "lr" gives login result 2, not the success code 0.
        response.setLoginResult(getInteger(parser, "lr", 2));
        response.setSeamlessLoginToken(getAttributeValue(parser, null, "slt", null));
    }
}
