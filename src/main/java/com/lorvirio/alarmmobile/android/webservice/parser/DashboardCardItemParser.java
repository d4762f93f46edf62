/*
 * Reads one dashboard card entry into a DashboardCardListItem, using only the attributes of the
 * current start tag; doParse reads no child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardCardItemParser extends BaseParser<DashboardCardListItem> {

    protected DashboardCardListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DashboardCardListItem response = new DashboardCardListItem();

        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(DashboardCardListItem item, XmlPullParser parser) {

        // dct is required and throws NumberFormatException when absent. s uses
        // Boolean.parseBoolean, so a missing or non-"true" value yields false, while iue is given
        // a fallback of true before parsing.
        item.setCardType(Integer.parseInt(parser.getAttributeValue(null, "dct")));
        item.setSelected(Boolean.parseBoolean(parser.getAttributeValue(null, "s")));
        item.setIsUserEditable(Boolean.parseBoolean(getAttributeValue(parser, null, "iue", true)));
    }
}
