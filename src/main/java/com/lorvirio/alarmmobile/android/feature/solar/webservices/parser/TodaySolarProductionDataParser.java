/*
 * Reads today's production summary attributes into a new TodaySolarProductionData, taking both the
 * numeric values and the unit labels from the same element.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.TodaySolarProductionData;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for TodaySolarProductionData
 */
public class TodaySolarProductionDataParser extends BaseParser<TodaySolarProductionData>
{
    @Override
    protected TodaySolarProductionData doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        TodaySolarProductionData returnData = new TodaySolarProductionData();

        parseAttributes(returnData, parser);

        return returnData;
    }

    protected void parseAttributes(TodaySolarProductionData returnData, XmlPullParser parser)
    {
        // tp and ckwo are read as doubles with 0 as the fallback. ckwo is the same attribute that
        // CurrentSolarDataParser stores as current kW output; here it is stored as current
        // production output.
        returnData.setTotalProductionToday(getDouble(parser, "tp", 0));
        returnData.setCurrentProductionOutput(getDouble(parser, "ckwo", 0));
        returnData.setSolarResponseStatusValue(getInteger(parser, "srs", 0));
        // The unit labels are read as plain strings with an empty-string fallback.
        returnData.setEnergyUnit(getString(parser, "eu", ""));
        returnData.setPowerUnit(getString(parser, "pu", ""));
    }
}
