/*
 * Builds a generic list parser from two constructor arguments: the tag that marks each list
 * element and a BaseParser that turns one such element into a T. The base ArrayListParser drives
 * the iteration, and this class supplies only those two pieces.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class that parses simple list of generics
 *
 */
public class ListParser<T> extends ArrayListParser<T> {
    private String mElementName;
    private BaseParser<T> mElementParser;

    public ListParser(String elementName, BaseParser<T> elementParser) {
        mElementName = elementName;
        mElementParser = elementParser;
    }

    @Override
    protected String getListElementName() {
        return mElementName;
    }

    @Override
    protected T doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The element parser given to the constructor is reused for every element of every list
        // this instance parses.
        return mElementParser.parse(parser);
    }
}
