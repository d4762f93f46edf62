/*
 * Builds one IrrigationControllerItem from a controller element: the element's own attributes fill
 * the scalar fields, and its nested "sl" and "zl" children go to the schedule and zone list
 * parsers. doParse walks tag events from the cursor and stops at the end tag that matches the
 * starting depth, so it must be called with the cursor on the controller's start tag. The list
 * parser supplies the tag name whose attributes are read, which keeps the two in agreement.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Converts  the raw xml of the controller list into an IrrigationControllerItem
 */
public class IrrigationControllerItemParser extends BaseParser<IrrigationControllerItem>
{

    /**
     * Tag whose attributes are copied into the item; if it is null, equals never matches and no
     * attributes are read.
     */
    private String mListItemName;

    public IrrigationControllerItemParser(String listItemName) {
        mListItemName  = listItemName;
    }

    @Override
    protected IrrigationControllerItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final IrrigationControllerItem controllerItem = new IrrigationControllerItem();

        // Depth of the controller's start tag. In XmlPullParser an end tag reports the same depth
        // as its start tag, so for a controller at depth 2 the nested </sl> at depth 3 is passed
        // over and only the controller's own end tag at depth 2 returns.
        int controllerItemDepth = parser.getDepth();
        while(true) {
            switch(parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals(mListItemName))
                    {
                        parseAttributes(controllerItem, parser);
                    }
                    else {
                        // Children other than "sl" and "zl" match no case and are ignored; the
                        // loop just moves on to the next tag.
                        switch (tagName) {
                            case "sl":
                                IrrigationScheduleItemListParser sli = new IrrigationScheduleItemListParser();
                                controllerItem.setSchedules(sli.parse(parser));
                                break;
                            case "zl":
                                IrrigationZoneItemListParser zli = new IrrigationZoneItemListParser();
                                controllerItem.setZones(zli.parse(parser));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == controllerItemDepth)
                        return controllerItem;
                    break;
            }
            // nextTag skips whitespace text and moves to the next start or end tag; it throws
            // XmlPullParserException if other content, such as non-whitespace text, comes first.
            parser.nextTag();
        }
    }

    /**
     * Copies the attributes of the controller's start tag, and each missing attribute takes the
     * default given in its call. Numeric fields go through Integer.parseInt, so a value that is
     * present but not an integer throws NumberFormatException. Boolean fields go through
     * Boolean.parseBoolean, which is true only for "true" in any case: "TRUE" gives true, and "1"
     * gives false.
     */
    protected void parseAttributes(IrrigationControllerItem item, XmlPullParser parser) {
        item.setId(Integer.parseInt(getAttributeValue(parser, null, "id", 0)));
        item.setCustomerId(Integer.parseInt(getAttributeValue(parser, null, "cid", 0)));
        item.setControllerName(getAttributeValue(parser, null, "name", ""));
        item.setBrandId(Integer.parseInt(getAttributeValue(parser, null, "b", 0)));
        item.setSupportsSeasonalAdjustment(Boolean.parseBoolean(getAttributeValue(parser, null, "ssa", false)));
        item.setSeasonalAdjustmentEnabled(Boolean.parseBoolean(getAttributeValue(parser, null, "isae", false)));
        item.setSeasonalAdjustmentPercentage(Integer.parseInt(getAttributeValue(parser, null, "sap", 0)));
        item.setSupportsRainDelay(Boolean.parseBoolean(getAttributeValue(parser, null, "srd", false)));
        item.setRainDelayEnabled(Boolean.parseBoolean(getAttributeValue(parser, null, "irde", false)));
        item.setMaxRainDelayDuration(Integer.parseInt(getAttributeValue(parser, null, "mrdd", 0)));
        item.setRainDelayDuration(Integer.parseInt(getAttributeValue(parser, null, "rdd", 0)));
        item.setShowRainDelayDaysOnly(Boolean.parseBoolean(getAttributeValue(parser, null, "srddo", false)));
        // The rain delay end time is stored as the raw attribute string, empty when absent; no
        // date parsing happens here.
        item.setRainDelayEndTimeUtc(getAttributeValue(parser, null, "rdetu", ""));
        item.setSupportsRemoteControlStatus(Boolean.parseBoolean(getAttributeValue(parser, null, "srcs", false)));
        // Controller status alone defaults to 13 rather than 0 when "cs" is absent.
        item.setControllerStatus(Integer.parseInt(getAttributeValue(parser, null, "cs", 13)));
        item.setSupportsStopAllWatering(Boolean.parseBoolean(getAttributeValue(parser, null, "ssaw", false)));
        item.setSupportsStartMultipleZones(Boolean.parseBoolean(getAttributeValue(parser, null, "ssmz", false)));
        item.setZoneToShow(Integer.parseInt(getAttributeValue(parser, null, "zts", 0)));
        item.setChildZoneWatering(Boolean.parseBoolean(getAttributeValue(parser, null, "iczw", false)));
        item.setSupportsControllerSchedules(Boolean.parseBoolean(getAttributeValue(parser, null, "scs", false)));
        // A missing "sa" attribute yields a schedule alias of 0.
        item.setScheduleAliasId(Integer.parseInt(getAttributeValue(parser, null, "sa", 0)));
    }
}
