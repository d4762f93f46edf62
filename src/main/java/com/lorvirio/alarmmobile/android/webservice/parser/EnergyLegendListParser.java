/*
 * Parses a list of ld entries, each through a fresh EnergyLegendListItemParser; that parser looks
 * for the same ld name before reading attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EnergyLegendListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnergyLegendListParser extends ArrayListParser<EnergyLegendListItem> {

    @Override
    protected EnergyLegendListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new EnergyLegendListItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "ld";
    }
}
