/*
 * Parses a list of RtsPresetItem entries: the ArrayListParser base is told that each entry is an
 * "rtspi" element, and each entry is handed to a new RtsPresetItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RtsPresetItemListParser extends ArrayListParser<RtsPresetItem>
{
    private String mListElementName = "rtspi";

    @Override
    protected RtsPresetItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser is made for every entry, so no parsing state carries over from one
        // entry to the next.
        return new RtsPresetItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
