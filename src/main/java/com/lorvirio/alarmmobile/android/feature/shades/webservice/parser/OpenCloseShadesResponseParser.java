/*
 * Parses the OpenCloseShades reply into a new OpenCloseShadesResponse, leaving all reading to
 * BaseResponseParser.parseResponse with "ocsr" as the element name. No inner node override exists
 * here, so nothing shade-specific is taken from the reply.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.OpenCloseShadesResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseShadesResponseParser extends BaseResponseParser<OpenCloseShadesResponse>
{

	@Override
	protected OpenCloseShadesResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
        OpenCloseShadesResponse response = new OpenCloseShadesResponse();
        
        parseResponse("ocsr", response, xpp);
        
		return response;
	}

}
