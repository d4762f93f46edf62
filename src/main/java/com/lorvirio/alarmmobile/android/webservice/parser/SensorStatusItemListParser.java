/*
 * Collects SensorStatusItem objects from the repeated child elements of a list and hands each
 * matched element to SensorStatusItemParser. Only the item element name differs between instances.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a class for parsing XML data to a list of SensorStatusItem instances.
 */
public class SensorStatusItemListParser extends ArrayListParser<SensorStatusItem>
{
	/**
	 * This is the item element name that the inherited list logic matches. It is set once in a
	 * constructor and never changed.
	 */
	private String mListElementName;
	
	public SensorStatusItemListParser()
	{
		mListElementName = "ocbs";
	}
	
	/**
	 * Lets the same item parsing serve lists whose entries use a tag other than "ocbs". The
	 * argument becomes the item element name.
	 */
	public SensorStatusItemListParser(String parentElementName)
	{
		mListElementName = parentElementName;
	}
	
	@Override
	protected SensorStatusItem doParseListElement(XmlPullParser parser) throws XmlPullParserException,
			IOException
	{
		SensorStatusItemParser sensorStatusItemParser = new SensorStatusItemParser();
		return sensorStatusItemParser.parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}
}
