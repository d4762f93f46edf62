/*
 * Builds a SettingGroup from the attributes of the element the parser is on, including two
 * semicolon-separated id lists that are split into growable lists.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingGroupParser extends BaseParser<SettingGroup> {

    /**
     * Passed to String.split, which takes a regular expression; a semicolon has no special meaning
     * there, so the split is on the literal character.
     */
    private static String LIST_DELIMITER = ";";

    @Override
    protected SettingGroup doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SettingGroup item = new SettingGroup();
        parseAttributes(item, parser);
        return item;
    }

    protected void parseAttributes(SettingGroup item, XmlPullParser parser) throws IOException, XmlPullParserException {
        item.setUniqueMobileGroupId(getString(parser,"ugid",""));
        item.setDeviceId(getInteger(parser,"did", -1));
        // Splitting drops trailing empty strings, so "a;b;" gives [a, b], while an absent or empty
        // attribute gives a one-element list holding an empty string. The ArrayList copy makes the
        // fixed-size Arrays.asList result growable.
        item.setUniqueChildGroupIds(new ArrayList<>(Arrays.asList(getString(parser, "ucln", "").split(LIST_DELIMITER))));
        item.setUniqueChildSettingIds(new ArrayList<>(Arrays.asList(getString(parser, "usln", "").split(LIST_DELIMITER))));
        item.setGroupTitle(getString(parser,"ct",""));
        item.setGroupName(getString(parser, "cn", ""));
        item.setGroupDescription(getString(parser,"cd",""));
        item.setUpdatedAtUtc(getString(parser, "ud", ""));
        item.setWeight(getInteger(parser, "w", 1));
    }
}
