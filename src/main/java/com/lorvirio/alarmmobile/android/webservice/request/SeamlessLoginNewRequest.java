/*
 * Builds the SeamlessLoginNew request. It logs in with a saved token instead of a password, sends
 * the device and build details held by BaseLoginRequest, and parses the reply into a
 * SeamlessLoginNewResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.SeamlessLoginNewResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class that handles creating SeamlessLoginNew requests.
 */
public class SeamlessLoginNewRequest extends BaseLoginRequest<SeamlessLoginNewResponse> {

	public SeamlessLoginNewRequest(String deviceUid, String sdkVersion, String deviceModel, int deviceType, int toc, String mobilePhoneHaiku, String versionHaiku, String tfaUid, String seamlessLoginToken, String versionName, String osVersion, DeviceFlavorEnum deviceFlavor) {
		// Eleven of the twelve arguments go straight to BaseLoginRequest. Only the token is added
		// here. RequestFactory.createSeamlessLoginRequest fills all twelve from the device and the
		// caller.
		super(deviceUid, sdkVersion, deviceModel, deviceType, toc, mobilePhoneHaiku, versionHaiku, tfaUid, versionName, osVersion, deviceFlavor);
		setPostData("SeamlessLoginToken", seamlessLoginToken);
	}

	@Override
	protected SeamlessLoginNewResponse doParseXml(XmlPullParser xpp)
			throws XmlPullParserException, IOException {
        return new SeamlessLoginNewResponseParser().parse(xpp);
	}

	@Override
	protected String getAction() {
		return "SeamlessLoginNew";
	}
	
}
