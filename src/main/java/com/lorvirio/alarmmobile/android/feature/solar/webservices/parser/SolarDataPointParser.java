/*
 * Reads one data point's attributes into a SolarDataPoint and keeps both axis values as strings.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarDataPoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for SolarDataPoint
 */
public class SolarDataPointParser extends BaseParser<SolarDataPoint>
{
    @Override
    protected SolarDataPoint doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SolarDataPoint returnData = new SolarDataPoint();

        parseAttributes(returnData, parser);

        return returnData;
    }

    protected void parseAttributes(SolarDataPoint returnData, XmlPullParser parser)
    {
        // The yv and xv values stay as unconverted text with an empty string passed as the
        // fallback, so no numeric conversion is done here.
        returnData.setYValue(getString(parser, "yv", ""));
        returnData.setXValue(getString(parser, "xv", ""));
    }
}
