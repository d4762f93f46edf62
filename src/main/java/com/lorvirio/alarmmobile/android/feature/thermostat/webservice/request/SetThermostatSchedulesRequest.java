/*
 * Replaces a thermostat's schedule for one temperature mode. It posts the device, the mode, and
 * every transition item serialized into a single XML string under
 * ThermostatScheduleTransitionsList. The reply is read by SetThermostatSchedulesResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.SetThermostatSchedulesResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSchedulesRequest extends BaseTokenRequest<SetThermostatSchedulesResponse> {

    public SetThermostatSchedulesRequest(final int customerId, final int deviceId, final int temperatureMode, final List<ThermostatScheduleTransitionItem> transitionItems) {
        super(customerId);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("TemperatureMode", Integer.toString(temperatureMode));

        StringBuilder builder = new StringBuilder();
        // The items are wrapped in fixed stst and tstl elements, with one tsti element per item.
        // An empty list still yields the wrapper elements with no children.
        builder.append("<stst><tstl>");

        // build the XML string for setting schedules
        for (final ThermostatScheduleTransitionItem transitionItem: transitionItems) {
            // Locale.US makes %f use a dot as the decimal separator whatever the device locale. %f
            // prints six decimals, so a setpoint of 21.5 becomes spcd="21.500000". The sensor ids
            // are inserted in their string form through %s.
            builder.append(String.format(Locale.US, "<tsti dow=\"%d\" et=\"%d\" spt=\"%d\" spcd=\"%f\" rtsids=\"%s\" cl=\"%d\"/>",
                    transitionItem.getDayOfWeek(),
                    transitionItem.getEndTime(),
                    transitionItem.getSetpointType(),
                    transitionItem.getSetpointConvertedDecimal(),
                    transitionItem.getRemoteTemperatureSensorIds(),
                    transitionItem.getComboLogic()));
        }

        builder.append("</tstl></stst>");

        // The whole XML document travels as the value of this one post field.
        setPostData("ThermostatScheduleTransitionsList", builder.toString());
    }

    @Override
    protected SetThermostatSchedulesResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetThermostatSchedulesResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetThermostatSchedules";
    }
}
