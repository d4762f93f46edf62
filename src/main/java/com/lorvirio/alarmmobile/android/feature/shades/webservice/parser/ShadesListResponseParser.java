/*
 * Parses the GetShadesList reply. BaseResponseParser reads the "slr" element, and the override
 * below routes child nodes by name: "sil" becomes the shade list through ShadesListParser, which
 * reads "si" elements, and every other name goes back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadesListResponseParser extends BaseResponseParser<GetShadesListResponse>
{
	@Override
	protected GetShadesListResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		GetShadesListResponse response = new GetShadesListResponse();
		
		parseResponse("slr", response, xpp);
		
		return response;
	}
	
	@Override
	protected void parseInnerNode(String name, GetShadesListResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException
	{
		switch (name)
		{
			case "sil":
				response.setShadesList(new ShadesListParser().parse(xpp));
				break;
			default:
				// Passing unknown names up keeps whatever the base class reads for them; without
				// this call, those nodes would be ignored.
				super.parseInnerNode(name, response, xpp);
		}
	}

}
