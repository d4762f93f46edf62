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
      WeatherForecastSummaryItem d = new WeatherForecastSummaryItem();
      parseAttributes(d, parser);
      return d;
   }

   /**
    * Missing temperatures become -1, so a real reading of -1 cannot be told apart from an absent
    * one.
    */
   protected void parseAttributes(WeatherForecastSummaryItem d, XmlPullParser parser)
   {
      d.setWeatherIcon(getString(parser, "wi", ""));
      d.setWeatherDesc(getString(parser, "wdesc", ""));
      // Temperatures are read as short values, covering -32768 to 32767.
      d.setMinTemp(getShort(parser, "mit", (short) -1));
      d.setMaxTemp(getShort(parser, "mat", (short) -1));
      d.setWeatherDate(getString(parser, "wd", ""));
   }
}
