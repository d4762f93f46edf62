/*
 * Parses the "stsetr" response into a SetThermostatSettingsResponse. doParse creates the empty
 * response for the base parseResponse. BaseThermostatResponseParser supplies the "vt" and "did"
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSettingsResponseParser extends BaseThermostatResponseParser<SetThermostatSettingsResponse> {
    @Override
    protected SetThermostatSettingsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SetThermostatSettingsResponse response = new SetThermostatSettingsResponse();
        parseResponse("stsetr", response, xpp);
        return response;
    }

    /**
     * Adds no attributes of its own; the override only calls the superclass.
     */
    @Override
    protected void parseAttributes(SetThermostatSettingsResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
    }
}
