/*
 * Fills a WeatherForecastSummaryItem from the attributes of one element: icon, description and
 * date as text, and minimum and maximum temperature as shorts.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a weather forecast summary item
 */
public class WeatherForecastSummaryItemParser extends BaseParser<WeatherForecastSummaryItem>
{

   @Override
   protected WeatherForecastSummaryItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      WeatherForecastSummaryItem item = new WeatherForecastSummaryItem();
      parseAttributes(item, parser);
      return item;
   }

   protected void parseAttributes(WeatherForecastSummaryItem item, XmlPullParser parser)
   {
      item.setWeatherIcon(getString(parser, "wi", ""));
      item.setWeatherDesc(getString(parser, "wdesc", ""));
      // Both temperatures fall back to -1 and the text fields to "" when the attribute does not
      // supply a value.
      item.setMinTemp(getShort(parser, "mit", (short) -1));
      item.setMaxTemp(getShort(parser, "mat", (short) -1));
      item.setWeatherDate(getString(parser, "wd", ""));
   }
}
