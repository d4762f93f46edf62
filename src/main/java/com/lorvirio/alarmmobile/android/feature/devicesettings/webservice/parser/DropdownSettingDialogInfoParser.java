/*
 * Builds a DropdownSettingDialogInfo from the attributes of the element the parser is on, and
 * DropdownSettingItemRowParser calls it when it reaches a dsiv element.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingDialogInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingDialogInfoParser extends BaseParser<DropdownSettingDialogInfo> {

    @Override
    protected DropdownSettingDialogInfo doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DropdownSettingDialogInfo dialogInfo = new DropdownSettingDialogInfo();
        parseAttributes(dialogInfo, parser);
        return dialogInfo;
    }

    /**
     * Fills only the button text, description and title from dbt, dtext and dtit, passing an empty
     * string as each getter's default. Nothing here advances the parser, so content nested inside
     * the element is not read.
     */
    protected void parseAttributes(DropdownSettingDialogInfo dialogInfo, XmlPullParser parser) throws IOException, XmlPullParserException {
        dialogInfo.setButtonText(getString(parser, "dbt", ""));
        dialogInfo.setDescription(getString(parser, "dtext", ""));
        dialogInfo.setTitle(getString(parser, "dtit", ""));
    }
}
