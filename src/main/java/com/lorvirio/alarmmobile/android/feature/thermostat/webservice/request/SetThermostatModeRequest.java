/*
 * Sends a thermostat mode change through three chained constructors, each adding fields to those
 * of the one it calls: mode only, then a target temperature, then a low temperature as well. Every
 * form sends DeviceId, DesiredTemperatureMode, DesiredProgrammingMode and AddToPendingCommands.
 * The reply is parsed into a SetThermostatModeResponse.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.SetThermostatModeResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatModeResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatModeRequest extends BaseTokenRequest<SetThermostatModeResponse> {

    public SetThermostatModeRequest(final int customerId, final int deviceId, final int desiredTemperatureMode, final int desiredProgrammingMode, final boolean addToPendingCommands) {
        super(customerId);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("DesiredTemperatureMode", Integer.toString(desiredTemperatureMode));
        setPostData("DesiredProgrammingMode", Integer.toString(desiredProgrammingMode));
        // Booleans are posted as "true" or "false", the text that Boolean.toString produces.
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    public SetThermostatModeRequest(final int customerId, final int deviceId, final int desiredTemperatureMode, final int desiredProgrammingMode, final double desiredTemperature, final boolean addToPendingCommands) {
        this(customerId, deviceId, desiredTemperatureMode, desiredProgrammingMode, addToPendingCommands);

        // Double.toString does not depend on the device locale and always includes a decimal part,
        // so 72 is sent as "72.0".
        setPostData("DesiredTemperature", Double.toString(desiredTemperature));
    }

    public SetThermostatModeRequest(final int customerId, final int deviceId, final int desiredTemperatureMode, final int desiredProgrammingMode, final double desiredTemperature, final double desiredLowTemperature, final boolean addToPendingCommands) {
        // The low temperature can't be sent alone, because this form always goes through the
        // one-temperature constructor. A request that carries DesiredLowTemperature therefore also
        // carries DesiredTemperature.
        this(customerId, deviceId, desiredTemperatureMode, desiredProgrammingMode, desiredTemperature, addToPendingCommands);

        setPostData("DesiredLowTemperature", Double.toString(desiredLowTemperature));
    }

    @Override
    protected SetThermostatModeResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetThermostatModeResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetThermostatMode";
    }
}
