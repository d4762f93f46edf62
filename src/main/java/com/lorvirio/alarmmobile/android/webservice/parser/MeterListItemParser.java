package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.MeterListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MeterItem XmlPullParser that parses the pm nodes.
 */
public class MeterListItemParser extends BaseParser<MeterListItem> {
    @Override
    protected MeterListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final MeterListItem item  = new MeterListItem();

        // The depth of the meter's start tag lets the loop return at its matching end tag,
        // skipping any nested tags.
        int rootLevel = parser.getDepth();

        while(true) {
            switch(parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("pm"))
                    {
                        parseAttributes(item, parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == rootLevel)
                        return item;
                    break;
            }
            parser.nextTag();
        }
    }

    /**
     * Used for reading the state of the expected attributes
     * @param item MeterListItem to write to
     * @param parser XmlPullParser positioned on the pm node to read from
     */
    protected void parseAttributes(MeterListItem item, XmlPullParser parser) {
        // No default is applied, so a missing "id" or "pid" attribute gives null and
        // Integer.parseInt throws NumberFormatException.
        item.setMeterId(Integer.parseInt(parser.getAttributeValue(null, "id")));
        item.setParentId(Integer.parseInt(parser.getAttributeValue(null, "pid")));
        item.setMeterName(parser.getAttributeValue(null, "mn"));
        // The generator flag is read from the "mn" attribute, the same one used for the meter
        // name, so it is true only when the name is "true" ignoring case.
        item.setIsGenerator(Boolean.parseBoolean(parser.getAttributeValue(null, "mn")));
    }
}
