/*
 * Reads a list of wireless-install enum-to-flag mappings from XML by plugging into the generic
 * ArrayListParser. The element name given at construction is reported as the list element name,
 * and it is also passed to a new FlagToEnumMappingListItemParser for each element, which builds
 * one mapping.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlagToEnumMappingListParser extends ArrayListParser<WirelessInstallEnumToFlagMapping> {

    private String mListElementName;

    public FlagToEnumMappingListParser(String listElementName) {
        super();

        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected WirelessInstallEnumToFlagMapping doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh item parser is made per element, so no parsing state carries over between list
        // entries.
        return new FlagToEnumMappingListItemParser(mListElementName).parse(parser);
    }
}
