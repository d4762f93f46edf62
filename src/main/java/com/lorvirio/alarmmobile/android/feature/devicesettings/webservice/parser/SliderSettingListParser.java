/*
 * Parses a list of slider settings, treating each ss element as one item and handing it to a new
 * SliderSettingParser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SliderSettingListParser extends ArrayListParser<SliderSetting> {

    @Override
    protected SliderSetting doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser for each item means nothing is shared between items.
        return new SliderSettingParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "ss";
    }

}
