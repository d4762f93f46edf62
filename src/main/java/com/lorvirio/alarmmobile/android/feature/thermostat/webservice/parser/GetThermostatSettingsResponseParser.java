/*
 * Builds a GetThermostatSettingsResponse from a "gtsetr" element. doParse creates an empty
 * response and passes it, with that name, to the base parseResponse. The overrides read the
 * validity and device id attributes and the single "tsi" settings child.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ThermostatSettingsItemParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetThermostatSettingsResponseParser extends BaseResponseParser<GetThermostatSettingsResponse> {
    @Override
    protected GetThermostatSettingsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetThermostatSettingsResponse response = new GetThermostatSettingsResponse();
        parseResponse("gtsetr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetThermostatSettingsResponse response, XmlPullParser xpp) {
        // This class extends BaseResponseParser directly, so it repeats the "vt" and "did" reads
        // of BaseThermostatResponseParser. A missing "did" throws NumberFormatException.
        super.parseAttributes(response, xpp);
        response.setValidThermostat(
                Boolean.parseBoolean(
                        xpp.getAttributeValue(null, "vt")));
        response.setDeviceId(
                Integer.parseInt(
                        xpp.getAttributeValue(null, "did")));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetThermostatSettingsResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "tsi":
                // If the item parser returns anything other than a ThermostatSettingsItem, this
                // cast throws ClassCastException.
                response.setThermostatSettingsItem((ThermostatSettingsItem) new ThermostatSettingsItemParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(nodeName, response, xpp);
        }
    }
}
