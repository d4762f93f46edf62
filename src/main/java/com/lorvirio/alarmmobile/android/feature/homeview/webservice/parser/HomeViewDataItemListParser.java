/*
 * Parses a list of HomeViewDataItem entries. It reports "uhvdd" as its list element name and
 * builds each entry with a new HomeViewDataItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomeViewDataItemListParser extends ArrayListParser<HomeViewDataItem> {

    @Override
    protected String getListElementName() {
        return "uhvdd";
    }

    @Override
    protected HomeViewDataItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Goes through parse rather than doParse, so the item parser's base class handles the call
        // before the attributes are read.
        return new HomeViewDataItemParser().parse(parser);
    }
}
