/*
 * Collects "tsci" elements into a list of setting configurations and parses each with a new
 * ThermostatSettingsConfigurationItemParser. ThermostatSettingsItemParser uses this parser for its
 * "tscl" child.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsConfigurationItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatSettingsConfigurationListItemParser extends ArrayListParser<ThermostatSettingsConfigurationItem> {

    @Override
    protected ThermostatSettingsConfigurationItem doParseListElement(XmlPullParser parser) throws
            XmlPullParserException, IOException {
        return new ThermostatSettingsConfigurationItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "tsci";
    }
}
