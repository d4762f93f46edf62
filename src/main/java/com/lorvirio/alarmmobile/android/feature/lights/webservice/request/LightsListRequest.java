/*
 * Token-based request for one customer's list of lights. It overrides the base request's hooks to
 * supply the action name "GetLightsList" and to turn the response XML into a
 * GetLightsListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetLightsListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightsListRequest extends BaseTokenRequest<GetLightsListResponse>
{
	public LightsListRequest(int customerId)
	{
		// The customer id goes straight to BaseTokenRequest; this class keeps no copy of its own.
		super(customerId);
	}

	@Override
	protected String getAction()
	{
		return "GetLightsList";
	}

	@Override
	protected GetLightsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// Each call builds a new GetLightsListResponseParser, so separate parses share no parser
		// state.
		return new GetLightsListResponseParser().parse(parser);
	}
}
