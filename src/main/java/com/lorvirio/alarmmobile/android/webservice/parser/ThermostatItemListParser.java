/*
 * Collects ThermostatItem objects from repeated child elements, named "ti" unless the caller gives
 * another tag, and passes that same name on to ThermostatItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a class for parsing XML data to a list of ThermostatItem instances.
 */
public class ThermostatItemListParser extends ArrayListParser<ThermostatItem>
{
	private String mListElementName;
	
	public ThermostatItemListParser()
	{
		mListElementName = "ti";
	}
	
	/**
	 * Lets lists whose items use another tag reuse this parser.
	 */
	public ThermostatItemListParser(String listElementName)
	{
		mListElementName = listElementName;
	}
	
	@Override
	protected ThermostatItem doParseListElement(XmlPullParser parser) throws XmlPullParserException,
			IOException
	{
		// The item parser needs the list's element name because it reads thermostat attributes
		// only from a start tag with that name. With new ThermostatItemListParser("x"), both
		// parsers match on "x".
		ThermostatItemParser thermostatItemParser = new ThermostatItemParser(mListElementName);
		return thermostatItemParser.parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}
}
