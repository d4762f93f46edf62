/*
 * Reads a slider setting from one element's attributes. It keeps the inherited doParse, which
 * creates the item through createSettingItem and then calls this class's parseAttributes, so the
 * shared setting fields and the slider fields are filled in one pass without moving the parser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SliderSettingParser extends BaseSettingParser<SliderSetting> {
    @Override
    protected SliderSetting createSettingItem() {
        return new SliderSetting();
    }

    @Override
    protected void parseAttributes(SliderSetting settingItem,
                                   XmlPullParser parser) throws IOException, XmlPullParserException {
        // Shared fields are read first. The defaults passed here are 100 for max, 0 for min and 1
        // for step, so a slider without range attributes is given 0 to 100 in steps of 1.
        super.parseAttributes(settingItem, parser);
        settingItem.setMaxValue(getInteger(parser, "max", 100));
        settingItem.setMinValue(getInteger(parser, "min", 0));
        settingItem.setMaxValueTextToShow(getString(parser, "maxts", ""));
        settingItem.setMinValueTextToShow(getString(parser, "mints", ""));
        settingItem.setStep(getInteger(parser, "step", 1));
        // Image attributes are read as ints with NOT_SET's int value as the default, then
        // converted back through BackendImagesEnum.fromInt.
        settingItem.setMinLeftImage(BackendImagesEnum.fromInt(getInteger(parser,
                "minimg",
                BackendImagesEnum.NOT_SET .getValue())));
        settingItem.setMaxRightImage(BackendImagesEnum.fromInt(getInteger(parser,
                "maximg",
                BackendImagesEnum.NOT_SET.getValue())));
        settingItem.setCanShowValue(getBoolean(parser, "csv", false));
        settingItem.setCanShowTickMarks(getBoolean(parser, "cstm", false));
    }
}
