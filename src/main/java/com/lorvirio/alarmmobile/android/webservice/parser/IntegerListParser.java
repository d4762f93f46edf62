/*
 * Parses a list of elements whose text content is a single integer; the caller picks the element
 * tag name, so one class serves any such list for the base ArrayListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class which parses an array of integers
 */
public class IntegerListParser extends ArrayListParser<Integer> {

    private String mListElementName;

    public IntegerListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected Integer doParseListElement(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        // nextText reads the element's text content; "42" yields 42, but text with spaces or
        // non-digits makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(parser.nextText());
    }


    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
