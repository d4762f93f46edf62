/*
 * Parses the "stfmr" response into a SetThermostatFanModeResponse. doParse creates the empty
 * response for the base parseResponse. The attributes come entirely from
 * BaseThermostatResponseParser: the "vt" flag and the "did" device id.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatFanModeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatFanModeResponseParser extends BaseThermostatResponseParser<SetThermostatFanModeResponse> {
    @Override
    protected SetThermostatFanModeResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SetThermostatFanModeResponse response = new SetThermostatFanModeResponse();
        parseResponse("stfmr", response, xpp);
        return response;
    }

    /**
     * The override only defers to the superclass.
     */
    @Override
    protected void parseAttributes(SetThermostatFanModeResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
    }
}
