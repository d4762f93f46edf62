/*
 * Collects PanTiltPreset objects from a list whose entries are elements named pi, using a fresh
 * PanTiltPresetParser for each entry.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanTiltPresetListParser extends ArrayListParser<PanTiltPreset> {
    @Override
    protected String getListElementName() {
        return "pi";
    }

    @Override
    protected PanTiltPreset doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return new PanTiltPresetParser().parse(in);
    }
}
