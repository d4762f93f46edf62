/*
 * Collects dashboard card entries into a list. Each "dcli" element is handed to a new
 * DashboardCardItemParser, which turns that element's attributes into one DashboardCardListItem.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardCardListParser extends ArrayListParser<DashboardCardListItem> {

    protected DashboardCardListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DashboardCardItemParser().parse(parser);
    }

    protected String getListElementName() {
        return "dcli";
    }
}
