/*
 * Parses a list of trips. ArrayListParser looks for "ti" elements and hands each one to a new
 * TripItemParser built with that same name.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse the TripsList
 */
public class TripItemListParser extends ArrayListParser<TripItem> {

    private String mListElementName = "ti";

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected TripItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Passing the element name lets the item parser recognise its own start tag and read the
        // trip attributes there.
        return new TripItemParser(mListElementName).parse(parser);
    }
}
