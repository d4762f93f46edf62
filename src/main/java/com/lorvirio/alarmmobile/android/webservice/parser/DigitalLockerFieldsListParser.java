/*
 * Collects digital locker fields into a list: each "dlfi" element is parsed by a fresh
 * DigitalLockerFieldParser into one DigitalLockerFieldItem, using only that element's attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerFieldItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerFieldsListParser extends ArrayListParser<DigitalLockerFieldItem> {

    @Override
    protected DigitalLockerFieldItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DigitalLockerFieldParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "dlfi";
    }
}
