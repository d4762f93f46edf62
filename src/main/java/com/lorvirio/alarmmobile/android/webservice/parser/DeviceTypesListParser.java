/*
 * Reads a list of device type codes: the text of each "dts" element is read with nextText and
 * parsed as an integer.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceTypesListParser extends ArrayListParser<Integer> {

    protected Integer doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText returns an empty string for an empty element, so empty or non-numeric content
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(parser.nextText());
    }

    protected String getListElementName() {
        return "dts";
    }
}
