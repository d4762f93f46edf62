/*
 * Parses a list of ehi entries, each one through a fresh EventHistoryItemParser;
 * getListElementName gives the ArrayListParser base that entry element name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryItemListParser extends ArrayListParser<EventHistoryItem> {

    @Override
    protected EventHistoryItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new EventHistoryItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "ehi";
    }
}
