/*
 * Reads a current-solar-data element's attributes into a new CurrentSolarData in a single pass
 * over the current tag, without descending into child elements.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.CurrentSolarData;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for CurrentSolarData
 */
public class CurrentSolarDataParser extends BaseParser<CurrentSolarData>
{
    @Override
    protected CurrentSolarData doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CurrentSolarData returnData = new CurrentSolarData();

        parseAttributes(returnData, parser);

        return  returnData;
    }

    protected void parseAttributes(CurrentSolarData returnData, XmlPullParser parser)
    {
        // The ckwo and ckwc attributes are read as doubles and srs as an integer, each with 0
        // passed as the fallback value.
        returnData.setCurrentKwOutput(getDouble(parser, "ckwo", 0));
        returnData.setCurrentKwConsumption(getDouble(parser, "ckwc", 0));
        returnData.setSolarResponseStatusValue(getInteger(parser, "srs", 0));
    }
}
