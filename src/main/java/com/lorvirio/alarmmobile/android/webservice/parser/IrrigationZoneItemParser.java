/*
 * Builds one IrrigationZoneItem from the attributes of the zone tag under the cursor, without
 * reading child elements or advancing the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a single izi tag into an IrrigationZoneItem
 */
public class IrrigationZoneItemParser extends BaseParser<IrrigationZoneItem> {
    @Override
    protected IrrigationZoneItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final IrrigationZoneItem item  = new IrrigationZoneItem();
        parseAttributes(item, parser);
        return item;
    }

    /**
     * A missing attribute falls back to the default in its call: 0 for numbers, an empty string
     * for the name and times, and false for flags. A numeric value must be integer text, since
     * Integer.parseInt throws NumberFormatException on a value like "2.5". A flag is true only for
     * the text "true", case ignored.
     */
    protected void parseAttributes(IrrigationZoneItem item, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        item.setZoneId(Integer.parseInt(getAttributeValue(parser, null, "id", 0)));
        item.setZoneName(getAttributeValue(parser, null, "name", ""));
        item.setCurrentlyWatering(Boolean.parseBoolean(getAttributeValue(parser, null, "icw", false)));
        item.setIsEnabled(Boolean.parseBoolean(getAttributeValue(parser, null, "ie", false)));
        item.setMaxWateringDuration(Integer.parseInt(getAttributeValue(parser, null, "mwd", 0)));
        item.setLastWateringDuration(Integer.parseInt(getAttributeValue(parser, null, "lwd", 0)));
        // Begin and end times are stored as raw attribute strings; no time parsing or time zone
        // handling happens here.
        item.setWaterBeginTimeUtc(getAttributeValue(parser, null, "wbtu", ""));
        item.setWaterEndTimeUtc(getAttributeValue(parser, null, "wetu", ""));
        item.setInitialWateringDurationForSelection(Integer.parseInt(getAttributeValue(parser, null, "iwdfs", 0)));
    }
}
