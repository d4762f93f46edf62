/*
 * Gives the base ArrayListParser the fixed "g" tag and a per-element step that builds each
 * LightGroupItem with a new LightGroupItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightGroupItemListParser extends ArrayListParser<LightGroupItem> {
    @Override
    protected LightGroupItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        LightGroupItemParser parseHelper = new LightGroupItemParser();
        return parseHelper.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "g";
    }
}
