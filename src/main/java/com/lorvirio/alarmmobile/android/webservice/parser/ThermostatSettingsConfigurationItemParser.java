/*
 * Reads one thermostat setting's configuration from six attributes of the current element: two
 * integers and four floats that describe a range, a step and a selected value. doParse only
 * creates the item and delegates to parseAttributes, so the parser is not moved off the element
 * here.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsConfigurationItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatSettingsConfigurationItemParser extends BaseParser<ThermostatSettingsConfigurationItem> {

    @Override
    protected ThermostatSettingsConfigurationItem doParse(XmlPullParser parser) throws
            XmlPullParserException, IOException {
        ThermostatSettingsConfigurationItem thermostatSettingsConfigurationItem = new ThermostatSettingsConfigurationItem();
        parseAttributes(thermostatSettingsConfigurationItem, parser);

        return thermostatSettingsConfigurationItem;
    }

    protected void parseAttributes(ThermostatSettingsConfigurationItem item, XmlPullParser parser) {
        // Every attribute is required, with no fallback. An absent one reaches parseInt or
        // parseFloat as null and throws, so no half-filled item is returned. Floats go through
        // Float.parseFloat, so "0.5" gives 0.5f, while "1,5" throws.
        item.setSettingID(Integer.parseInt(parser.getAttributeValue(null, "id")));
        item.setReadWrite(Integer.parseInt(parser.getAttributeValue(null, "rw")));
        item.setMinValue(Float.parseFloat(parser.getAttributeValue(null, "min")));
        item.setMaxValue(Float.parseFloat(parser.getAttributeValue(null, "max")));
        item.setStepIncrementValue(Float.parseFloat(parser.getAttributeValue(null, "sv")));
        item.setSelectedValue(Float.parseFloat(parser.getAttributeValue(null, "sel")));
    }
}
