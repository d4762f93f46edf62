/*
 * Turns automatic payment on or off for a customer through BasePayRequest. The reply is parsed
 * into a SetAutoPayResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class that handles creating SetAutoPay requests.
 */
public class SetAutoPayRequest extends BasePayRequest<SetAutoPayResponse> {
	
	public SetAutoPayRequest(int customerId, boolean isAutoPay)
	{
		super(customerId);
		
		// String.valueOf posts the flag as "true" or "false" under AutoPayEnabled.
		setPostData("AutoPayEnabled", String.valueOf(isAutoPay));
	}

	/**
	 * Creates the object to parse the XML response.
	 */
	@Override
	protected SetAutoPayResponse doParseXml(XmlPullParser paramXPP) throws IOException,
			XmlPullParserException {			
		SetAutoPayResponseParser parser = new SetAutoPayResponseParser();
		return parser.parse(paramXPP);
	}

	@Override
	protected String getAction() {
		return "SetAutoPay";
	}
}
