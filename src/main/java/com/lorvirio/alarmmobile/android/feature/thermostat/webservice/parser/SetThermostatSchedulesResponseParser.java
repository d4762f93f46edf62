/*
 * Parses the "stsr" response into a SetThermostatSchedulesResponse. It adds an error flag and an
 * error message to the "vt" and "did" attributes read by BaseThermostatResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSchedulesResponseParser extends BaseThermostatResponseParser<SetThermostatSchedulesResponse> {
    @Override
    protected SetThermostatSchedulesResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SetThermostatSchedulesResponse response = new SetThermostatSchedulesResponse();
        parseResponse("stsr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(SetThermostatSchedulesResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
        // A missing "he" parses to false. "em" is stored exactly as read, so it is null when the
        // attribute is absent.
        response.setHasError(Boolean.parseBoolean(xpp.getAttributeValue(null, "he")));
        response.setErrorMessage(xpp.getAttributeValue(null, "em"));
    }
}
