/*
 * Collects SupportedPlaybackSpeed objects from "spsi" child elements and hands each one to
 * SupportedPlaybackSpeedParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupportedPlaybackSpeedListParser extends ArrayListParser<SupportedPlaybackSpeed>
{
	
	@Override
	protected SupportedPlaybackSpeed doParseListElement(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		
		SupportedPlaybackSpeedParser supportedPlaybackSpeedParser = new SupportedPlaybackSpeedParser();
		return supportedPlaybackSpeedParser.parse(parser);
	}

	@Override
	protected String getListElementName() {
		// "spsi" is also hard-coded in SupportedPlaybackSpeedParser, which fills attributes only
		// on tags with this name, so both must change together.
		return "spsi";
	}
	
}
