/*
 * Collects ReaderItem objects from list entries, delegating each entry to a new ReaderItemParser.
 * The entry element name defaults to ri, and the second constructor can replace it.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReaderItemListParser extends ArrayListParser<ReaderItem> {

    private String mListElementName = "ri";

    public ReaderItemListParser () {
        super();
    }

    public ReaderItemListParser (String listElementName) {
        super();
        // Lets the same reader parsing serve lists whose entries use another element name.
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ReaderItem doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return new ReaderItemParser().parse(in);
    }
}
