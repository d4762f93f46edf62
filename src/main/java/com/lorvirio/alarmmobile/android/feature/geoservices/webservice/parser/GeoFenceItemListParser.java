/*
 * Parses a list whose items are "gfi" elements, turning each one into a GeoFenceItem through a new
 * GeoFenceItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeoFenceItemListParser extends ArrayListParser<GeoFenceItem> {

    @Override
    protected String getListElementName() {
        return "gfi";
    }

    @Override
    protected GeoFenceItem doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // A new parser per element keeps items from sharing parser state.
        return new GeoFenceItemParser().parse(xmlPullParser);
    }
}
