/*
 * Collects the text of each p element into a list of strings. nextText reads the element body and,
 * as XmlPullParser defines, leaves the parser on that element's end tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Deprecated
public class PanTiltPresetsListParser extends ArrayListParser<String> {
    @Override
    protected String getListElementName() {
        return "p";
    }

    @Override
    protected String doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return in.nextText();
    }
}
