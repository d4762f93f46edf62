/*
 * Logs in with a login-as token on top of BaseLoginRequest. The constructor passes device and app
 * details to the superclass, then adds the token, the remember-me choice, a hash code and three
 * fixed include flags; doParseXml parses the reply with a new LoginAsLoginResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.LoginAsLoginResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginAsLoginRequest extends BaseLoginRequest<LoginAsLoginResponse> {

	private static final String REQUEST_NAME = "LoginAsLogin";

	public LoginAsLoginRequest(String deviceId, String osVersion, String deviceModel, int deviceType, int applicationBuildNumber, String culture, String haiku, String applicationVersionString, String loginToken, String manufacturer, String buildString, int hashCode, boolean rememberMe, DeviceFlavorEnum deviceFlavor)
	{
		super(deviceId, osVersion, deviceModel, deviceType, applicationBuildNumber, culture, haiku, applicationVersionString, manufacturer, buildString, deviceFlavor);

		// loginToken is not given to the superclass; it goes only under "LoginAsLoginToken".
		// hashCode is sent as signed decimal, so -17 becomes "-17".
		setPostData("LoginAsLoginToken", loginToken);
		setPostData("RememberMe", Boolean.toString(rememberMe));
		setPostData("HashCode", Integer.toString(hashCode));
		// These flags are the same on every call: dealer branding and dashboard "true", push
		// settings "false".
		setPostData("IncludeDealerBranding", "true");
		setPostData("IncludePushSettings", "false");
		setPostData("IncludeDashboard", "true");
}

	@Override
	protected LoginAsLoginResponse doParseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		return new LoginAsLoginResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return REQUEST_NAME;
	}

}
