/*
 * Asks for the settings of one thermostat. The constructor adds the device id to the customer id
 * it passes to the base constructor. Each reply is turned into a GetThermostatSettingsResponse by
 * its own parser, and getAction returns the fixed action name.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.GetThermostatSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request for one thermostat's settings; it needs only the customer id and the device id.
 */
public class GetThermostatSettingsRequest extends BaseTokenRequest<GetThermostatSettingsResponse> {

    public GetThermostatSettingsRequest(final int customerId, final int deviceId) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
    }

    @Override
    protected GetThermostatSettingsResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A new parser is created on every call, so no parser state carries over from one response
        // to the next.
        return new GetThermostatSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetThermostatSettings";
    }
}
