/*
 * Parses a list of dropdown settings, treating each ds element as one item and handing it to a new
 * DropdownSettingParser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingListParser extends ArrayListParser<DropdownSetting> {

    @Override
    protected DropdownSetting doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DropdownSettingParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        // Has to match the element name that DropdownSettingParser checks before it reads the
        // shared setting attributes.
        return "ds";
    }
}
