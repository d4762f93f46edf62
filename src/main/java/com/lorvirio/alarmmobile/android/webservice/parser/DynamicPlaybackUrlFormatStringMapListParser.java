/*
 * Parses a list of puemi entries, each handled by a new DynamicPlaybackUrlFormatStringMapParser;
 * getListElementName gives the ArrayListParser base that entry name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DynamicPlaybackUrlFormatStringMapListParser extends ArrayListParser<DynamicPlaybackUrlFormatStringMap> {

    @Override
    protected DynamicPlaybackUrlFormatStringMap doParseListElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        return new DynamicPlaybackUrlFormatStringMapParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        // DynamicPlaybackUrlFormatStringMapParser checks for this same name before reading
        // attributes, so the two strings must stay equal.
        return "puemi";
    }
}
