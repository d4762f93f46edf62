/*
 * Parses a list of wireless camera install commands whose items are "cc" elements, handing each
 * one to WirelessCameraInstallCommandListItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of wireless camera install commands
 */
public class WirelessCameraInstallCommandListParser extends ArrayListParser<WirelessCameraInstallCommand>
{
	/**
	 * Fixed at "cc" with no constructor to change it, which matches the tag whose attributes the
	 * item parser reads.
	 */
	private String mListElementName = "cc";

	@Override
	protected WirelessCameraInstallCommand doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new WirelessCameraInstallCommandListItemParser().parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}
}
