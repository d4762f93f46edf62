/*
 * Collects integers from the text of each r element. Integer.parseInt converts the body that
 * nextText returns and throws NumberFormatException for an empty or non-numeric body such as 12.5.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RadiusListParser extends ArrayListParser<Integer> {

    @Override
    protected Integer doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return Integer.parseInt(in.nextText());
    }

    @Override
    protected String getListElementName() {
        return "r";
    }
}
