/*
 * Parses the "sttsr" response into a SetThermostatTemperatureSensorsResponse using only the base
 * response parsing. Unlike the other set parsers here, it extends BaseResponseParser directly, so
 * no "vt" or "did" attributes are read.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatTemperatureSensorsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatTemperatureSensorsResponseParser extends BaseResponseParser<SetThermostatTemperatureSensorsResponse> {
    @Override
    protected SetThermostatTemperatureSensorsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SetThermostatTemperatureSensorsResponse response = new SetThermostatTemperatureSensorsResponse();
        parseResponse("sttsr", response, xpp);
        return response;
    }

    /**
     * Adds no attributes of its own; the override only calls the superclass.
     */
    @Override
    protected void parseAttributes(SetThermostatTemperatureSensorsResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
    }
}
