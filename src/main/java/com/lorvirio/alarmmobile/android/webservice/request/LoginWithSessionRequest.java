/*
 * Logs in for a known customer as a token request, sending device, app and password fields and
 * parsing the reply with a new LoginWithSessionResponseParser. Unlike the logins built on
 * BaseLoginRequest, it sets each device field itself under its own post-data name.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.LoginWithSessionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginWithSessionRequest extends BaseTokenRequest<LoginWithSessionResponse> {

	private static final String REQUEST_NAME = "LoginWithSession";

	/**
	 * The parameter list ends with buildString then manufacturer, the reverse of the login
	 * requests built on BaseLoginRequest, so callers must match this order.
	 */
	public LoginWithSessionRequest(int customerId, String deviceId, String osVersion, String deviceModel, int deviceType, int applicationBuildNumber, String culture, String haiku, String password, String buildString, String manufacturer)
	{
		super(customerId);

		setPostData("MobileDeviceUid", deviceId);
		setPostData("MobileDeviceOsVersion", osVersion);
		setPostData("MobileDeviceModel", deviceModel);
		setPostData("MobileDeviceType", Integer.toString(deviceType));
		setPostData("ApplicationBuildNumber", Integer.toString(applicationBuildNumber));
		setPostData("Culture", culture);
		setPostData("Haiku", haiku);
		setPostData("Password", password);
		// RememberMe is always sent as "true"; there is no parameter to change it.
		setPostData("RememberMe", Boolean.toString(true));
		setPostData("MobileManufacturer", manufacturer);
		setPostData("BuildString", buildString);
	}

	@Override
	protected LoginWithSessionResponse doParseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		return new LoginWithSessionResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return REQUEST_NAME;
	}

}
