/*
 * Parses a list of setting groups, treating each msg element as one item and handing it to a new
 * SettingGroupParser, which reads only that element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingGroupsListParser extends ArrayListParser<SettingGroup> {
    @Override
    protected SettingGroup doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SettingGroupParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "msg";
    }
}
