/*
 * Reads a geofence item with the base parser's attributes, then sets the customer id from the "ci"
 * attribute.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceItemParser;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import org.xmlpull.v1.XmlPullParser;

public class GeoFenceItemParser extends BaseGeoFenceItemParser {

    @Override
    protected void parseAttributes(GeoFenceItem geoFenceItem, XmlPullParser xmlPullParser) {
        super.parseAttributes(geoFenceItem, xmlPullParser);
        // A missing "ci" gives null from getAttributeValue, and parseInt then throws
        // NumberFormatException.
        geoFenceItem.setCustomerId(Integer.parseInt(xmlPullParser.getAttributeValue(null, "ci")));
    }
}
