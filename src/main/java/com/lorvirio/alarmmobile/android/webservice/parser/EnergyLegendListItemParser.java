/*
 * Builds an EnergyLegendListItem by walking from the current element to its matching end tag and
 * copying the attributes of each ld start tag it meets.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EnergyLegendListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnergyLegendListItemParser extends BaseParser<EnergyLegendListItem> {

    @Override
    protected EnergyLegendListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        EnergyLegendListItem legend = new EnergyLegendListItem();
        // The end tag at this same depth is the one that closes the starting element; deeper end
        // tags keep the loop going.
        final int depth = parser.getDepth();

        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Other tag names are skipped. A repeated ld sets the same fields again with
                    // its own values.
                    if (name.equals("ld")) {
                        parseAttributes(legend, parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == depth) {
                        return legend;
                    }
                    break;
            }

            parser.nextTag();
        }
    }

    protected void parseAttributes(EnergyLegendListItem legend, XmlPullParser parser) {
        // id must be present and numeric, since Integer.parseInt throws NumberFormatException on
        // null or non-numeric text. The other four attributes are stored as raw strings, and
        // getAttributeValue gives null when one is absent.
        legend.setMeterId(Integer.parseInt(parser.getAttributeValue(null, "id")));
        legend.setStartTime(parser.getAttributeValue(null, "start"));
        legend.setStopTime(parser.getAttributeValue(null, "end"));
        legend.setText(parser.getAttributeValue(null, "text"));
        legend.setColor(parser.getAttributeValue(null, "c"));
    }
}
