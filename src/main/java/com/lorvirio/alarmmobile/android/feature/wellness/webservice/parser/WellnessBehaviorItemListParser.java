/*
 * Collects the "wbi" elements of a behavior list into WellnessBehaviorItems, giving each one to a
 * fresh WellnessBehaviorItemParser; WellnessBehaviorResponseParser uses it for the "wbl" node.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a list of wellness behavior items.
 */
public class WellnessBehaviorItemListParser extends ArrayListParser<WellnessBehaviorItem> {
    /**
     * Element name reported to the base list parser for each item of a behavior list.
     */
    private String listElementName = "wbi";

    @Override
    protected String getListElementName() {
        return listElementName;
    }

    @Override
    protected WellnessBehaviorItem doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser per element keeps the items independent.
        return new WellnessBehaviorItemParser().parse(parser);
    }
}
