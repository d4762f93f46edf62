/*
 * Collects SetpointPresetItem objects from "spi" elements in a list and parses each one with a new
 * SetpointPresetItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.SetpointPresetItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a class for parsing XML data to a list of SetpointPresetItem instances.
 */
public class SetpointPresetItemListParser extends ArrayListParser<SetpointPresetItem>
{
	/**
	 * This is always "spi", assigned by the only constructor, and getListElementName returns it.
	 */
	private String mListElementName;

	public SetpointPresetItemListParser()
	{
		mListElementName = "spi";
	}
	
	@Override
	protected SetpointPresetItem doParseListElement(XmlPullParser parser) throws XmlPullParserException,
			IOException
	{
		// Each matched "spi" element is handed to its own item parser instance, positioned on that
		// element's start tag.
		SetpointPresetItemParser thermostatItemParser = new SetpointPresetItemParser();
		return thermostatItemParser.parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}
}
