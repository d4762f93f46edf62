/*
 * Parses one dropdown row by reading the row element's own attributes and an optional nested dsiv
 * dialog description, walking tag by tag until the row's closing tag. The parser must be on the
 * row's start tag when doParse begins.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingDialogInfo;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingItemRowParser extends BaseParser<DropdownSettingItemRow>{

    @Override
    protected DropdownSettingItemRow doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DropdownSettingItemRow itemRow = new DropdownSettingItemRow();
        // A start tag and its end tag report the same depth, so this depth identifies the row's
        // own closing tag. For example, a row opened at depth 3 with a dsiv child at depth 4
        // passes over the child's end tag and stops only at the end tag reported at depth 3.
        int rootDepth = parser.getDepth();
        while (true) {
            int nodeEventType = parser.getEventType();
            if (nodeEventType == XmlPullParser.START_TAG) {
                final String nodeName = parser.getName();
                // The first pass sees the row's own start tag, so attributes are read only when
                // the row element is named ddsr.
                if (nodeName.equals("ddsr")) {
                    parseAttributes(itemRow, parser);
                } else if (nodeName.equals("dsiv")) {
                    // DropdownSettingDialogInfoParser.doParse reads attributes without advancing
                    // the parser, and the loop's nextTag then moves on from the dsiv tag.
                    DropdownSettingDialogInfo dialogInfo = new DropdownSettingDialogInfoParser().parse(parser);
                    itemRow.setDropdownSettingDialogInfo(dialogInfo);
                }
            } else if (nodeEventType == XmlPullParser.END_TAG) {
                int currentNodeDepth = parser.getDepth();
                if (currentNodeDepth == rootDepth) {
                    break;
                }
            }
            // nextTag skips whitespace text but throws XmlPullParserException when it meets any
            // other text, so a row can hold only elements.
            parser.nextTag();
        }
        return itemRow;
    }

    protected void parseAttributes(DropdownSettingItemRow itemRow,
                                   XmlPullParser parser) throws IOException, XmlPullParserException {
        itemRow.setKey(getString(parser, "k", ""));
        itemRow.setShouldShowDialogWhenSelected(getBoolean(parser, "ssdws", false));
        itemRow.setDropdownItemText(getString(parser, "dit", ""));
        itemRow.setDescriptionToShowWhenRowSelected(getString(parser, "dtswrs", ""));
    }
}
