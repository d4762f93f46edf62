/*
 * Username-and-password login request built on BaseLoginRequest: the constructor forwards device
 * and app details to the superclass, then adds Username, Password and RememberMe, and doParseXml
 * parses the reply with a new LoginNewResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.LoginNewResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginNewRequest extends BaseLoginRequest<LoginNewResponse> {

	public LoginNewRequest(String deviceId, String osVersion, String deviceModel, int deviceType, int applicationBuildNumber, String culture, String haiku, String applicationVersionString, String username, String password, boolean rememberMe, String manufacturer, String buildString, DeviceFlavorEnum deviceFlavor)
	{
		super(deviceId, osVersion, deviceModel, deviceType, applicationBuildNumber, culture, haiku, applicationVersionString, manufacturer, buildString, deviceFlavor);

		setPostData("Username", username);
		setPostData("Password", password);
		// RememberMe is sent as "true" or "false" from Boolean.toString.
		setPostData("RememberMe", Boolean.toString(rememberMe));
	}

	@Override
	protected LoginNewResponse doParseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		return new LoginNewResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		// This class gives no action name of its own: calling getAction throws
		// AbstractMethodError.
		throw new AbstractMethodError();
	}

}
