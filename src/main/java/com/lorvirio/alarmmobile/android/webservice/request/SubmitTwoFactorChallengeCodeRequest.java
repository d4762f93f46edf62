/*
 * Submits a two-factor challenge code, optionally asking that this device be authorised under a
 * given name, and parses the result into a SubmitTwoFactorChallengeCodeResponse. It also overrides
 * isDeferred to return false.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SubmitTwoFactorChallengeCodeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubmitTwoFactorChallengeCodeRequest extends BaseTokenRequest<SubmitTwoFactorChallengeCodeResponse>
{
    public SubmitTwoFactorChallengeCodeRequest(int customerId, String challengeCode, boolean shouldAuthorizeDevice, String deviceName)
    {
        super(customerId);

        setPostData("ChallengeCode", challengeCode);
        // Boolean.toString gives "true" or "false". deviceName is posted even when
        // shouldAuthorizeDevice is false.
        setPostData("ShouldAuthorizeDevice", Boolean.toString(shouldAuthorizeDevice));
        setPostData("DeviceName", deviceName);
    }

    @Override
    protected String getAction()
    {
        return "SubmitTwoFactorChallengeCode";
    }

    @Override
    public boolean isDeferred()
    {
        return false;
    }

    @Override
    protected SubmitTwoFactorChallengeCodeResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        SubmitTwoFactorChallengeCodeResponseParser parser = new SubmitTwoFactorChallengeCodeResponseParser();
        return parser.parse(xpp);
    }
}
