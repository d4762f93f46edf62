/*
 * Reads a weather element's attributes into a new SolarWeatherNew, keeping sunrise, sunset,
 * forecast and icon all as text.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarWeatherNew;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for SolarWeatherNew
 */
public class SolarWeatherNewParser extends BaseParser<SolarWeatherNew>
{
    @Override
    protected SolarWeatherNew doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SolarWeatherNew returnData = new SolarWeatherNew();

        parseAttributes(returnData, parser);

        return returnData;
    }

    protected void parseAttributes(SolarWeatherNew returnData, XmlPullParser parser)
    {
        // Each of sr, ss, fc and ic is read as a string with an empty string as the fallback, so
        // no time or icon value is parsed here.
        returnData.setSunrise(getString(parser, "sr", ""));
        returnData.setSunset(getString(parser, "ss", ""));
        returnData.setForecast(getString(parser, "fc", ""));
        returnData.setIcon(getString(parser, "ic", ""));
    }
}
