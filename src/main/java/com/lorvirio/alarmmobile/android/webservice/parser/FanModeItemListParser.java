/*
 * Parses a list of fm entries into FanMode objects, each through a new FanModeItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FanModeItemListParser extends ArrayListParser<FanMode> {

    /**
     * This entry name reaches the ArrayListParser base through getListElementName; nothing in this
     * class changes it after it is set here.
     */
    private String mListElementName = "fm";

    @Override
    protected FanMode doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new FanModeItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
