/*
 * Builds a WirelessInstallEnumToFlagMapping from two attributes of one element. en becomes the
 * enum number and fl the mapping string, with 0 and an empty string given as their defaults. Child
 * elements are not read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlagToEnumMappingListItemParser extends BaseParser<WirelessInstallEnumToFlagMapping> {

    public FlagToEnumMappingListItemParser(String listElementName) {
    }

    @Override
    protected WirelessInstallEnumToFlagMapping doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        WirelessInstallEnumToFlagMapping item = new WirelessInstallEnumToFlagMapping();
        parseAttributes(item, parser);
        return item;
    }

    protected void parseAttributes(WirelessInstallEnumToFlagMapping item, XmlPullParser parser) {
        // Whatever comes back for en must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        item.setmEnum(Integer.parseInt(getAttributeValue(parser, null, "en", 0)));
        item.setmMapping(getAttributeValue(parser, null, "fl", ""));
    }
}
