/*
 * Collects PanicItem objects from list entries named panic, delegating each entry to a new
 * PanicItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanicItemListParser extends ArrayListParser<PanicItem> {

    /**
     * Only its initializer sets this field, so every instance looks for the same element name.
     */
    private String mListElementName = "panic";

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected PanicItem doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return new PanicItemParser().parse(in);
    }
}
