/*
 * Parses one dropdown setting by walking from its start tag to its matching end tag. The ds
 * element's attributes go through the shared BaseSettingParser reading, and a nested ddsrl list
 * becomes the setting's item rows. This class replaces the inherited doParse, so it calls
 * createSettingItem directly.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingParser extends BaseSettingParser<DropdownSetting> {

    @Override
    protected DropdownSetting doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DropdownSetting dropdownSetting = createSettingItem();
        // Uses the same depth check as the row parser: the end tag at this depth belongs to the
        // setting itself, while deeper end tags, such as those of the rows, are passed over.
        final int rootDepth = parser.getDepth();
        while (true) {
            int nodeEventType = parser.getEventType();
            if (nodeEventType == XmlPullParser.START_TAG) {
                final String nodeName = parser.getName();
                if (nodeName.equals("ds")) {
                    super.parseAttributes(dropdownSetting, parser);
                } else if (nodeName.equals("ddsrl")) {
                    dropdownSetting.setDropdownSettingItems(new DropdownSettingItemRowListParser().parse(parser));
                }
            } else if (nodeEventType == XmlPullParser.END_TAG) {
                int currentNodeDepth = parser.getDepth();
                if (currentNodeDepth == rootDepth) {
                    break;
                }
            }
            parser.nextTag();
        }
        return dropdownSetting;
    }

    @Override
    protected DropdownSetting createSettingItem() {
        return new DropdownSetting();
    }
}
