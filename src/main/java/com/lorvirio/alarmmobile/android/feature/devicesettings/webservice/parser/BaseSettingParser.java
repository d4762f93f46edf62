/*
 * Reads the attributes that every device setting shares from the current XML element into a
 * setting object. doParse gets the object from createSettingItem, which each subclass supplies,
 * and then fills it through parseAttributes. A subclass that extends parseAttributes should call
 * super first, so the shared fields are set before its own.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseSettingParser<T extends BaseSetting> extends BaseParser<T> {

    @Override
    protected T doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        T item = createSettingItem();
        parseAttributes(item, parser);
        return item;
    }

    protected abstract T createSettingItem();

    /**
     * Reads only attributes of the element the parser is on and calls no next method on the
     * parser. The third argument of each getter is passed as its default, for example true for isa
     * and 2 for w. srwp is read as an int and converted through PermissionValueEnum.fromInt.
     */
    protected void parseAttributes(T settingItem, XmlPullParser parser) throws IOException, XmlPullParserException {
        settingItem.setSettingId(getInteger(parser, "sid", 0));
        settingItem.setUniqueSettingId(getString(parser, "uid", ""));
        settingItem.setDeviceId(getInteger(parser, "did", 0));
        settingItem.setIsStandAlone(getBoolean(parser, "isa", true));
        settingItem.setPermissionValue(PermissionValueEnum.fromInt(getInteger(parser, "srwp", 0)));
        settingItem.setUpdatedDateUtc(getString(parser, "ud", ""));
        settingItem.setShouldShowWarning(getBoolean(parser, "ssw", false));
        settingItem.setWarningMessage(getString(parser, "wmt", ""));
        settingItem.setSettingTitle(getString(parser, "st", ""));
        settingItem.setSettingName(getString(parser, "sn", ""));
        settingItem.setSettingDescription(getString(parser, "sd", ""));
        settingItem.setCurrentValue(getString(parser, "csk", ""));
        settingItem.setWeight(getInteger(parser, "w", 2));
        settingItem.setHelpText(getString(parser, "ht", ""));
    }

}
