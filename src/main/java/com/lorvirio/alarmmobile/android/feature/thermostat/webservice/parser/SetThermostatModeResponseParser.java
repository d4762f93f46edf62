/*
 * Parses the "stmr" response into a SetThermostatModeResponse. doParse creates the empty response
 * for the base parseResponse. All attributes come from BaseThermostatResponseParser: the "vt" flag
 * and the "did" id.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatModeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatModeResponseParser extends BaseThermostatResponseParser<SetThermostatModeResponse> {
    @Override
    protected SetThermostatModeResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SetThermostatModeResponse response = new SetThermostatModeResponse();
        parseResponse("stmr", response, xpp);
        return response;
    }

    /**
     * The override only defers to the superclass.
     */
    @Override
    protected void parseAttributes(SetThermostatModeResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
    }
}
