/*
 * Logs in from a welcome letter using a login name and a change-password key, over
 * BaseLoginRequest. The constructor forwards device and app details to the superclass, adds the
 * two credentials, and adds LinkSource only when one is present; doParseXml parses the reply with
 * a new LoginFromWelcomeLetterResponseParser under the action "LoginFromWelcomeLetter".
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.LoginFromWelcomeLetterResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginFromWelcomeLetterRequest extends BaseLoginRequest<LoginFromWelcomeLetterResponse> {

    private static final String REQUEST_NAME = "LoginFromWelcomeLetter";

    public LoginFromWelcomeLetterRequest(String deviceId, String osVersion, String deviceModel, int deviceType, int applicationBuildNumber, String culture, String haiku, String applicationVersionString, String manufacturer, String buildString, String loginName, String changePasswordKey, String linkSource, DeviceFlavorEnum deviceFlavor)
    {
        super(deviceId, osVersion, deviceModel, deviceType, applicationBuildNumber, culture, haiku, applicationVersionString, manufacturer, buildString, deviceFlavor);

        setPostData("LoginName", loginName);
        setPostData("ChangePasswordKey", changePasswordKey);
        // When BaseStringUtils.isNullOrEmpty returns true for linkSource, no LinkSource field is
        // added at all, rather than one with an empty value.
        if (!BaseStringUtils.isNullOrEmpty(linkSource))
            setPostData("LinkSource", linkSource);
    }

    @Override
    protected LoginFromWelcomeLetterResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new LoginFromWelcomeLetterResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return REQUEST_NAME;
    }

}
