package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "stfccr" response to a submitted two-factor code: the status, the message to show and
 * the phone number to call when the user is locked out.
 */
public class SubmitTwoFactorChallengeCodeResponseParser extends BaseResponseParser<SubmitTwoFactorChallengeCodeResponse>
{
    @Override
    protected SubmitTwoFactorChallengeCodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SubmitTwoFactorChallengeCodeResponse response = new SubmitTwoFactorChallengeCodeResponse();
        parseResponse("stfccr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SubmitTwoFactorChallengeCodeResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // A missing status gives -1, which the callers treat as an unexpected status.
        response.setTwoFactorStatus(getInteger(parser, "tfs", -1));
        response.setMessage(getString(parser, "m", ""));
        response.setPhoneNumber(getString(parser, "pn", ""));
        response.setChallengeCodeRequired(getBoolean(parser, "ccr", false));
        response.setShouldAuthorizeDevice(getBoolean(parser, "sad", false));
        response.setTwoFactorId(getString(parser, "tfid", null));
    }
}
