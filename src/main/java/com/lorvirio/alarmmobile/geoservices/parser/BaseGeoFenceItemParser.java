/*
 * Builds a GeoFenceItem from the attributes of the start tag the parser is on. doParse creates the
 * item, and parseAttributes fills in the id, name, centre coordinates and both radii without
 * moving the parser.
 */
package com.lorvirio.alarmmobile.geoservices.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseGeoFenceItemParser extends BaseParser<GeoFenceItem> {

    @Override
    protected GeoFenceItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GeoFenceItem item = new GeoFenceItem();

        parseAttributes(item, parser);

        return item;
    }

    protected void parseAttributes(GeoFenceItem item, XmlPullParser parser) {
        // Every attribute is required: getAttributeValue returns null for a missing one, and the
        // parse call on it then throws. fi is read as a long, clat and clong as doubles, and ir
        // and or as integer metres.
        item.setFenceId(Long.parseLong(parser.getAttributeValue(null, "fi")));
        item.setFenceName(parser.getAttributeValue(null, "fn"));
        item.setCenterLatitude(Double.parseDouble(parser.getAttributeValue(null, "clat")));
        item.setCenterLongitude(Double.parseDouble(parser.getAttributeValue(null, "clong")));
        item.setInsideRadiusMeters(Integer.parseInt(parser.getAttributeValue(null, "ir")));
        item.setOutsideRadiusMeters(Integer.parseInt(parser.getAttributeValue(null, "or")));
    }
}
