/*
 * Collects the "wsai" elements of a sensor event list into WellnessSensorActivityItems, giving
 * each one to a fresh WellnessSensorActivityItemParser; WellnessActivityItemParser uses it for
 * both its "oce" and "ne" lists.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessSensorActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a list of wellness sensor activity items.
 */
public class WellnessSensorActivityItemListParser extends ArrayListParser<WellnessSensorActivityItem> {
    /**
     * The same element name serves both the open/close and the notification event lists.
     */
    private String listElementName = "wsai";

    @Override
    protected String getListElementName() {
        return listElementName;
    }

    @Override
    protected WellnessSensorActivityItem doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new WellnessSensorActivityItemParser().parse(parser);
    }
}
