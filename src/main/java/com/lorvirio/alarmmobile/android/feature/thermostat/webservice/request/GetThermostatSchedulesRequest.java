/*
 * Builds the request that fetches a thermostat's schedules for one temperature mode. The
 * constructor passes the customer id to the base class and records the device and mode as post
 * fields. doParseXml hands the reply to a new GetThermostatSchedulesResponseParser, and getAction
 * returns the fixed action name.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.GetThermostatSchedulesResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetThermostatSchedulesRequest extends BaseTokenRequest<GetThermostatSchedulesResponse> {
    public GetThermostatSchedulesRequest(final int customerId, final int deviceId, final int temperatureMode) {
        super(customerId);
        // Both ids are written as decimal strings, so a device id of 42 is posted as "42".
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("TemperatureMode", Integer.toString(temperatureMode));
    }

    @Override
    protected GetThermostatSchedulesResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetThermostatSchedulesResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetThermostatSchedules";
    }
}
