/*
 * Supplies ArrayListParser with the item element name "wfsi" and a per-item parser, so each such
 * element becomes a WeatherForecastSummaryItem.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an array of Weather Forecast Summary Items
 */
public class WeatherForecastSummaryItemListParser extends ArrayListParser<WeatherForecastSummaryItem>
{

	@Override
	protected WeatherForecastSummaryItem doParseListElement(XmlPullParser parser) throws XmlPullParserException,
			IOException
	{
		// A new item parser is created for each element, so items share no parser state.
		return new WeatherForecastSummaryItemParser().parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return "wfsi";
	}

}
