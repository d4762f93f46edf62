/*
 * Parses a list of dropdown rows, treating each ddsr element as one item and handing it to a new
 * DropdownSettingItemRowParser. DropdownSettingParser uses it for its ddsrl child.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingItemRowListParser extends ArrayListParser<DropdownSettingItemRow> {

    @Override
    protected DropdownSettingItemRow doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DropdownSettingItemRowParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        // Has to match the element name that DropdownSettingItemRowParser checks before it reads a
        // row's attributes.
        return "ddsr";
    }
}
