/*
 * Asks the server to change a thermostat's fan mode, with an optional duration. The short
 * constructor sets the device and mode fields, and the long one chains to it and adds
 * DesiredFanDuration. Parsing and the action name follow the same pattern as the other thermostat
 * requests.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.SetThermostatFanModeResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatFanModeResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatFanModeRequest extends BaseTokenRequest<SetThermostatFanModeResponse> {

    public SetThermostatFanModeRequest(final int customerId, final int deviceId, final int desiredFanMode) {
        super(customerId);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("DesiredFanMode", Integer.toString(desiredFanMode));
    }

    public SetThermostatFanModeRequest(final int customerId, final int deviceId, final int desiredFanMode, final int desiredFanDuration) {
        // Chaining first sends DeviceId and DesiredFanMode the same way in both forms.
        // DesiredFanDuration is posted only when this constructor is used, so a caller of the
        // short form sends no duration field at all.
        this(customerId, deviceId, desiredFanMode);

        setPostData("DesiredFanDuration", Integer.toString(desiredFanDuration));
    }

    @Override
    protected SetThermostatFanModeResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetThermostatFanModeResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetThermostatFanMode";
    }
}
