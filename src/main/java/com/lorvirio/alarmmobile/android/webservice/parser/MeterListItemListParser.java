/*
 * Gives the base ArrayListParser the fixed "pm" tag and builds each MeterListItem with a new
 * MeterListItemParser, which copies attributes only from a tag of that same name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.MeterListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MeterListItem List Parser
 */
public class MeterListItemListParser extends ArrayListParser<MeterListItem> {
    @Override
    protected MeterListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        MeterListItemParser parseHelper = new MeterListItemParser();
        return parseHelper.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "pm";
    }
}
