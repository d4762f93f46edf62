/*
 * Sets which temperature sensors a thermostat uses, along with an algorithm type value. The sensor
 * id list is turned into one string by BaseStringUtils.buildIntegerList and sent with the device
 * id and the algorithm type. The reply goes to SetThermostatTemperatureSensorsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.SetThermostatTemperatureSensorsResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatTemperatureSensorsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatTemperatureSensorsRequest extends BaseTokenRequest<SetThermostatTemperatureSensorsResponse> {

    public SetThermostatTemperatureSensorsRequest(final int customerId, final int deviceId, final ArrayList<Integer> temperatureSensors, final int remoteTempAlgorithmType) {
        super(customerId);

        setPostData("DeviceId", Integer.toString(deviceId));
        // The string format of the list comes entirely from BaseStringUtils.buildIntegerList. By
        // contrast, SetThermostatSettingsRequest joins its sensor ids itself with semicolons.
        setPostData("TemperatureSensors", BaseStringUtils.buildIntegerList(temperatureSensors));
        // The algorithm type is passed through as a plain integer with no range check here.
        setPostData("RemoteTempAlgorithmType", Integer.toString(remoteTempAlgorithmType));
    }

    @Override
    protected SetThermostatTemperatureSensorsResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetThermostatTemperatureSensorsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetThermostatTemperatureSensors";
    }
}
