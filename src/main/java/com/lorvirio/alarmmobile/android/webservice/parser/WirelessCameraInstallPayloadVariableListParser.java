/*
 * Parses a list of WirelessCameraInstallPayloadVariable items whose element name is chosen by the
 * caller.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallPayloadVariable;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallPayloadVariableListParser extends ArrayListParser<WirelessCameraInstallPayloadVariable>
{
	private String mListElementName;

	public WirelessCameraInstallPayloadVariableListParser(String listElementName)
	{
		mListElementName = listElementName;
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

	@Override
	protected WirelessCameraInstallPayloadVariable doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// The name given to the constructor is also passed to each item parser, so the list and
		// item parsers agree on the element name; the command parser passes "pv".
		return new WirelessCameraInstallPayloadVariableParser(mListElementName).parse(parser);
	}
}
