/*
 * Builds a SolarSessionSummary by reading the start tag's attributes and then walking its child
 * tags. The four named summary tags re-read the same attribute set, and an sdpl tag is delegated
 * to SolarDataPointListParser for the data point list. The walk ends at the end tag that matches
 * the starting depth.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarSessionSummary;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for SolarSessionSummary
 */
public class SolarSessionSummaryParser extends BaseParser<SolarSessionSummary>
{
    @Override
    protected SolarSessionSummary doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SolarSessionSummary returnData = new SolarSessionSummary();

        // Every call sets all ten fields, so a later matching child tag replaces values set from
        // the start tag or from an earlier child.
        parseAttributes(returnData, parser);

        // An END_TAG reports the same depth as its START_TAG, so this depth marks the summary's
        // own closing tag; deeper end tags, such as a child's, are passed over.
        int depth = parser.getDepth();
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                {
                    String tagName = parser.getName();
                    if (tagName.equals("tss")
                            || tagName.equals("yss")
                            || tagName.equals("pmss")
                            || tagName.equals("pyss"))
                    {
                        parseAttributes(returnData, parser);
                    }
                    else if (tagName.equals("sdpl"))
                    {
                        // This is the "solar data point list"
                        returnData.setDataPoints((new SolarDataPointListParser()).parse(parser));
                    }
                }
                break;

                case XmlPullParser.END_TAG:
                {
                    if (parser.getDepth() == depth)
                    {
                        return returnData;
                    }
                }
                break;
            }

            // nextTag skips whitespace but throws XmlPullParserException if non-whitespace text or
            // other content comes before the next tag.
            parser.nextTag();
        }
    }

    protected void parseAttributes(SolarSessionSummary returnData, XmlPullParser parser)
    {
        returnData.setProductionGraphLeftLabel(getString(parser, "pgll", ""));
        returnData.setProductionGraphMiddleLabel(getString(parser, "pgml", ""));
        returnData.setProductionGraphRightLabel(getString(parser, "pgrl", ""));

        returnData.setTotalProduction(getDouble(parser, "tp", 0));
        returnData.setTotalConsumption(getDouble(parser, "tc", 0));
        returnData.setNetEnergy(getDouble(parser, "ne", 0));
        returnData.setTreesSaved(getDouble(parser, "ts", 0));
        returnData.setGallonsSaved(getDouble(parser, "gs", 0));
        returnData.setFuelSaved(getDouble(parser, "fs", 0));
        returnData.setDollarsSaved(getDouble(parser, "ds", 0));
    }
}
