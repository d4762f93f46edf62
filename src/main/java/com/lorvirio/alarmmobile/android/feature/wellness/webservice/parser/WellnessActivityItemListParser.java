/*
 * Collects the "wai" elements of an activity list into WellnessActivityItems, giving each one to a
 * fresh WellnessActivityItemParser; WellnessActivityResponseParser uses it for the "wsal" node.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a list of wellness activity items.
 */
public class WellnessActivityItemListParser extends ArrayListParser<WellnessActivityItem> {
    /**
     * Element name reported to the base list parser; it must match the tag whose attributes
     * WellnessActivityItemParser reads.
     */
    private String listElementName = "wai";

    @Override
    protected String getListElementName() {
        return listElementName;
    }

    @Override
    protected WellnessActivityItem doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser per element, so no state is carried from one item to the next.
        return new WellnessActivityItemParser().parse(parser);
    }
}
