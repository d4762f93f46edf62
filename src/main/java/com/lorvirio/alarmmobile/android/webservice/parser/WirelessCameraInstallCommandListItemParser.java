/*
 * Builds one WirelessCameraInstallCommand by walking from the current element to its matching end
 * tag. A "cc" start tag supplies the command's scalar attributes. Four child list elements supply
 * valid and error response type codes, payload variables and split strings, and any other start
 * tag is ignored.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a wireless camera install command
 */
public class WirelessCameraInstallCommandListItemParser extends BaseParser<WirelessCameraInstallCommand>
{

	@Override
	protected WirelessCameraInstallCommand doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		WirelessCameraInstallCommand item = new WirelessCameraInstallCommand();

		// An end tag at this depth is the element's own closing tag and ends the loop.
		final int depth = parser.getDepth();
		while (true)
		{
			final int eventType = parser.getEventType();	
			final String name = parser.getName();
			
			if (eventType == XmlPullParser.START_TAG)
			{
				
				if (name.equals("cc"))
				{
					parseAttributes(item, parser);
				}
				else
				{
					// The first switch maps the list element name to a code and the second acts on
					// that code. A -1 marks an unknown tag, which is passed over while nextTag
					// still walks into its children.
					int nodeType = -1;
					switch (name) {
						case "restl":
										nodeType = 0;
										break;
						case "exl":
										nodeType = 1;
										break;
						case "pvl":
										nodeType = 2;
										break;
						case "spol":
										nodeType = 3;
										break;
						default:
										nodeType = -1;
					}
					switch (nodeType)
					{

						case 0:
							  // Each list parser gets the item element name used inside its list:
							  // "restl" holds "rest" integers.
							  item.setValidResponseTypes(new IntegerListParser("rest").parse(parser));
							break;
						case 1:
							item.setErrorResponseTypes(new IntegerListParser("ex").parse(parser));
							break;
						case 2:
							item.setPayloadVariables(new WirelessCameraInstallPayloadVariableListParser("pv").parse(parser));
							break;
						case 3:
							item.setSplitOn(new StringListParser("spo").parse(parser));
							break;
						default: break;
					}		
				}
			}
			else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
			{
				// If we're at the ending tag of this node, break
				break;
			}

			parser.nextTag();
		}

		return item;
	}

	protected void parseAttributes(WirelessCameraInstallCommand item, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// Numeric attributes go through Integer.parseInt, which throws NumberFormatException on
		// non-integer text; server, uri, payload and port stay strings.
		item.setCommandType(Integer.parseInt(getAttributeValue(parser, null, "ct", -1)));
		item.setRequestType(Integer.parseInt(getAttributeValue(parser, null, "reqt", -1)));
		item.setServer(getAttributeValue(parser, null, "serv", ""));
		item.setUri(getAttributeValue(parser, null, "uri", ""));
		item.setPayload(getAttributeValue(parser, null, "pay", ""));
		item.setCommandId(Integer.parseInt(getAttributeValue(parser, null, "cmid", -1)));
		item.setJumpTo(Integer.parseInt(getAttributeValue(parser, null, "jt", -1)));
		item.setCommandAction(Integer.parseInt(getAttributeValue(parser, null, "ca", -1)));
		item.setPort(getAttributeValue(parser, null, "prt", ""));
	}
}
