/*
 * Sends a batch of shade commands as one OpenCloseShades action. The constructor wraps the
 * serialized commands in XML and posts it under ShadesCommandsXml, and doParseXml reads the reply
 * with OpenCloseShadesResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.request;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.OpenCloseShadesResponseParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.OpenCloseShadesResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseShadesRequest extends BaseTokenRequest<OpenCloseShadesResponse>
{
	public OpenCloseShadesRequest(int customerId, ArrayList<SingleShadeCommand> commands)
	{
		super(customerId);
		
		// The payload is built once here, so commands added to the list after construction are not
		// sent. For one command (12, 50, 1) the text is <sc><sscl><ssc did="12" sl="50"
		// ds="1"/></sscl></sc>, and an empty list yields <sc><sscl></sscl></sc>.
		StringBuilder xml = new StringBuilder();
		xml.append("<sc>");
		xml.append("<sscl>");
		
		for( SingleShadeCommand command : commands)
		{
			xml.append(command.serialize());
		}
		
		xml.append("</sscl>");
		xml.append("</sc>");
		
		setPostData("ShadesCommandsXml", xml.toString());
	}
	
	@Override
	protected OpenCloseShadesResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		OpenCloseShadesResponseParser parser = new OpenCloseShadesResponseParser();
		
		return parser.parse(xpp);
	}

	@Override
	protected String getAction()
	{
		return "OpenCloseShades";
	}
}
