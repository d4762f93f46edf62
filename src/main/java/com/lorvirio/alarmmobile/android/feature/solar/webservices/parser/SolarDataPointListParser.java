/*
 * Collects solar data points into an ArrayList, handing each dp element to its own
 * SolarDataPointParser.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarDataPoint;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for SolarDataPointList
 */
public class SolarDataPointListParser extends ArrayListParser<SolarDataPoint>
{
    @Override
    protected SolarDataPoint doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new single-point parser for each element keeps each point's parse independent.
        return new SolarDataPointParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "dp";
    }
}
