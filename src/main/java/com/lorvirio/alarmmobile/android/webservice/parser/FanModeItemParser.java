/*
 * Builds a FanMode from the m and d attributes of one element, without walking its child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FanModeItemParser extends BaseParser<FanMode> {

    @Override
    protected FanMode doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        FanMode item = new FanMode();
        parseAttributes(item, parser);
        return item;
    }

    protected void parseAttributes(FanMode newObj, XmlPullParser parser) {
        // -1 is the default given for both attributes. The values must parse as ints, or
        // Integer.parseInt throws NumberFormatException.
        newObj.setMode(Integer.parseInt(getAttributeValue(parser, null, "m", -1)));
        newObj.setDuration(Integer.parseInt(getAttributeValue(parser, null, "d", -1)));
    }
}
