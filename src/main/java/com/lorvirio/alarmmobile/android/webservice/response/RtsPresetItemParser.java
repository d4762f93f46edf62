/*
 * Builds one RtsPresetItem from the attributes of the current XML element. It reads the selected
 * RTS text and the setpoint type number. It reads only attributes and no child content.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RtsPresetItemParser extends BaseParser<RtsPresetItem>
{
    @Override
    protected RtsPresetItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        RtsPresetItem item = new RtsPresetItem();
        parseAttributes(item, parser);
        return item;
    }

    /**
     * Reads attributes from the parser's current element, so the parser must still be positioned
     * on that element's start tag.
     */
    protected void parseAttributes(RtsPresetItem item, XmlPullParser parser)
    {
        item.setSelectedRts(getAttributeValue(parser, null, "selrts", ""));
        // The -1 is passed as the fallback argument. If the "st" attribute is present but is not
        // an integer, Integer.parseInt throws NumberFormatException and the item is not returned.
        item.setSetpointType(Integer.parseInt(getAttributeValue(parser, null, "st", -1)));
    }
}
