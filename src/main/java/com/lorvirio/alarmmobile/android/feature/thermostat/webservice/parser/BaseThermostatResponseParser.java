/*
 * Adds thermostat attribute parsing on top of the base response parsing: "vt" is read as a boolean
 * validity flag and "did" as an integer device id.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.BaseThermostatResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseThermostatResponseParser<T extends BaseThermostatResponse> extends BaseResponseParser<T> {

    @Override
    protected void parseAttributes(T response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
        response.setValidThermostat(
                Boolean.parseBoolean(
                        xpp.getAttributeValue(null, "vt")));
        // A missing "vt" parses to false. A missing or non-numeric "did" makes Integer.parseInt
        // throw NumberFormatException.
        response.setDeviceId(
                Integer.parseInt(
                        xpp.getAttributeValue(null, "did")));
    }
}
