/*
 * Requests the shade list for a customer with the GetShadesList action. The reply becomes a
 * GetShadesListResponse through ShadesListResponseParser, whose "sil" node supplies the ShadeItem
 * entries.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.request;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ShadesListResponseParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadesListRequest extends BaseTokenRequest<GetShadesListResponse>
{
	/**
	 * The customer id goes to the customerId constructor parameter of BaseTokenRequest.
	 */
	public ShadesListRequest(int customerId)
	{
		super(customerId);
	}

	@Override
	protected GetShadesListResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// A new parser for each reply means no parsed state carries over between responses.
		ShadesListResponseParser parser = new ShadesListResponseParser();
		
		return parser.parse(xpp);
	}

	@Override
	protected String getAction()
	{
		return "GetShadesList";
	}
	
}
