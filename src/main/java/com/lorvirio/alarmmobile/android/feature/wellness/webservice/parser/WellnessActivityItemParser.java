/*
 * Builds one WellnessActivityItem by walking the tags of its element: sensor attributes come from
 * the "wai" start tag, and the "oce" and "ne" child lists are delegated to
 * WellnessSensorActivityItemListParser. The loop ends at the end tag found at the depth where
 * parsing started.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a single wellness activity item.
 */
public class WellnessActivityItemParser extends BaseParser<WellnessActivityItem> {
    @Override
    protected WellnessActivityItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final WellnessActivityItem item = new WellnessActivityItem();

        // The starting depth tells this element's own end tag apart from the end tags of nested
        // children, which sit deeper.
        final int depth = parser.getDepth();

        int eventType;
        while (true) {
            eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                final String nodeName = parser.getName();

                // Sensor attributes are read from the "wai" tag itself, which is expected to be
                // the first start tag seen.
                if (nodeName.equals("wai")) {
                    parseAttributes(item, parser);
                } else if (nodeName.equals("oce")) {
                    // Open/close events and notification events use the same list parser but are
                    // stored in separate lists.
                    item.setOpenCloseEvents(new WellnessSensorActivityItemListParser().parse(parser));
                } else if (nodeName.equals("ne")) {
                    item.setNotificationEvents(new WellnessSensorActivityItemListParser().parse(parser));
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }

            // nextTag skips whitespace, but throws XmlPullParserException if it meets other text,
            // so only tag-only content can be parsed.
            parser.nextTag();
        }

        return item;
    }

    protected void parseAttributes(final WellnessActivityItem item, final XmlPullParser parser) {
        // Integer.parseInt throws NumberFormatException when a numeric attribute is missing or not
        // a number; a missing name or location is stored as null.
        item.setSensorId(Integer.parseInt(parser.getAttributeValue(null, "sid")));
        item.setSensorName(parser.getAttributeValue(null, "sn"));
        item.setSensorLocation(parser.getAttributeValue(null, "sl"));
        item.setSensorType(Integer.parseInt(parser.getAttributeValue(null, "st")));
        item.setSensorStatus(Integer.parseInt(parser.getAttributeValue(null, "ss")));
    }
}
