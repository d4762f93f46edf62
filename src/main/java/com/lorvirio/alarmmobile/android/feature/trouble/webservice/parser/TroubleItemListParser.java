/*
 * Parses a list of trouble items from XML. The base list parser collects one entry for each
 * element named by LIST_ELEMENT_NAME, and a fresh TroubleItemParser builds each entry from that
 * element.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TroubleItemListParser extends ArrayListParser<TroubleItem> {

    private static final String LIST_ELEMENT_NAME = "ti";

    @Override
    protected TroubleItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new TroubleItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return LIST_ELEMENT_NAME;
    }
}
