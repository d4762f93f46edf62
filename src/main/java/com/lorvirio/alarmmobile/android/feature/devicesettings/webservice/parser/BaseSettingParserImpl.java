/*
 * Concrete BaseSettingParser that produces plain BaseSetting objects, and BaseSettingListParser
 * uses it for each list element.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

public class BaseSettingParserImpl extends BaseSettingParser<BaseSetting> {
    @Override
    protected BaseSetting createSettingItem() {
        return new BaseSetting();
    }
}
