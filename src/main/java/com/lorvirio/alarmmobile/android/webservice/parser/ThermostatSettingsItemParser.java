/*
 * Builds the full thermostat settings object from a "tsi" element together with its "tscl" child
 * list. doParse walks tag events from its starting element to that element's matching end tag. It
 * reads attributes when it is on "tsi" and hands "tscl" to
 * ThermostatSettingsConfigurationListItemParser, which uses
 * ThermostatSettingsConfigurationItemParser for each entry. parseAttributes mixes required
 * attributes, parsed directly and throwing when absent, with others read through getBoolean and
 * getInteger.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatSettingsItemParser extends BaseParser<ThermostatSettingsItem> {

    @Override
    protected ThermostatSettingsItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ThermostatSettingsItem item = new ThermostatSettingsItem();

        // XmlPullParser reports the same depth on a start tag and on its matching end tag, so an
        // END_TAG at this depth closes the starting element. For example, with "tsi" at depth 2,
        // the end of a child at depth 3 is passed over, and only the closing tag at depth 2
        // returns the item.
        int depth = parser.getDepth();
        while (true) {
            int eventType = parser.getEventType();

            String currentTag = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // currentTag is compared only inside the START_TAG branch, where getName always
                // yields the tag name.
                if (currentTag.equals("tsi")) {
                    parseAttributes(item, parser);
                } else if (currentTag.equals("tscl")) {
                    item.setThermostatSettingsConfigurationList(new ThermostatSettingsConfigurationListItemParser().parse(parser));
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return item;
            }

            // nextTag skips whitespace between tags but throws XmlPullParserException on any other
            // text, so the element's content must be elements only.
            parser.nextTag();
        }
    }

    protected void parseAttributes(ThermostatSettingsItem item, XmlPullParser parser) {
        item.setDeviceId(Integer.parseInt(parser.getAttributeValue(null, "id")));
        
        item.setSupportsLocalDisplayLocking(getBoolean(parser, "sldl", false));
        
        item.setTemperatureUnits(Integer.parseInt(parser.getAttributeValue(null, "tu")));
        
        item.setComboLogic(Integer.parseInt(parser.getAttributeValue(null, "cl")));
        
        item.setEnableFanOnControl(Integer.parseInt(parser.getAttributeValue(null, "efoc")));

        item.setSupportsHumidityControl(getBoolean(parser, "shc", false));
        
        item.setHumidityControlEnabled(getBoolean(parser, "hce", false));
        
        item.setSupportsHumidifierMode(getBoolean(parser, "shm", false));
        
        item.setSupportsDehumidifierMode(getBoolean(parser, "sdhm", false));
        
        item.setHumidifySetpoint(getInteger(parser, "hs", 20));
        
        item.setDehumidifySetpoint(getInteger(parser, "ds", 70));
        
        item.setUsesAcDehumidifier(getBoolean(parser, "uad", false));

        // humidifier/dehumidifier setpoint min, max
        item.setMinDehumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "mindhs")));
        
        item.setMaxDehumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "maxdhs")));
        
        item.setMinHumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "minhs")));
        
        item.setMaxHumidifySetpoint(Integer.parseInt(parser.getAttributeValue(null, "maxhs")));
        
        item.setHumidifySetpointEnabled(getBoolean(parser, "hse", false));
        
        item.setDehumidifySetpointEnabled(getBoolean(parser, "dhse", false));
    }
}
