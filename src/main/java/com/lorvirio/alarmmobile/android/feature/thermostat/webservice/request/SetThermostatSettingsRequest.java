/*
 * Saves a thermostat's configuration in one call. The constructor flattens the settings list and
 * the paired sensor ids into delimited strings using two private helpers. It then adds the combo
 * logic and fan-on-control values, and five humidity fields only when a humidity control object is
 * given. Both lists are read while the request is built, so they must be non-null at that point,
 * and later changes to them leave the posted strings unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsConfigurationItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.SetThermostatSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSettingsRequest extends BaseTokenRequest<SetThermostatSettingsResponse> {

    public SetThermostatSettingsRequest(final int customerId,
                                        final int deviceId,
                                        final boolean calledFromSetupWizard,
                                        final ArrayList<ThermostatSettingsConfigurationItem> thermostatSettingsList,
                                        final ArrayList<Integer> pairedSensorList,
                                        final int thermostatComboLogic,
                                        final int enableFanOnControl,
                                        final ThermostatHumidityControl humidityControl
    ) {
        super(customerId);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("CalledFromSetupWizard", Boolean.toString(calledFromSetupWizard));
        // Each setting becomes "id,value", and the settings are joined by semicolons. For example,
        // settings (3,1) and (7,0) give "3,1;7,0".
        setPostData("ThermostatsSettingsList", buildThermostatSettingsValuesString(thermostatSettingsList));
        setPostData("RtsIdsToPair", buildPairedTempSensorString(pairedSensorList));
        // Combo logic and fan-on-control are integers written in decimal by String.valueOf, the
        // same text Integer.toString gives for the device id.
        setPostData("ThermostatComboLogic", String.valueOf(thermostatComboLogic));
        setPostData("EnableFanOnControl", String.valueOf(enableFanOnControl));

        // Without a humidity control object, none of the five humidity fields is added to the post
        // data.
        if (humidityControl != null) {
            setPostData("EnableHumidityControl", Boolean.toString(humidityControl.isHumidityControlEnabled()));
            setPostData("HumidifySetpointEnabled", Boolean.toString(humidityControl.getHumidifySetpointEnabled()));
            setPostData("HumidifySetpoint", String.valueOf(humidityControl.getHumidifySetpoint()));
            setPostData("DehumidifySetpointEnabled", Boolean.toString(humidityControl.getDehumidifySetpointEnabled()));
            setPostData("DehumidifySetpoint", String.valueOf(humidityControl.getDehumidifySetpoint()));
        }
    }

    @Override
    protected SetThermostatSettingsResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetThermostatSettingsResponseParser().parse(parser);
    }

    /**
     * Walks the list by index so the separator can be left off after the last entry. An empty list
     * returns an empty string, and a single entry gives just "id,value" with no semicolon.
     */
    private String buildThermostatSettingsValuesString(final ArrayList<ThermostatSettingsConfigurationItem> settingValues) {
        final StringBuilder builder = new StringBuilder();

        for (int i=0; i< settingValues.size(); i++) {
            final ThermostatSettingsConfigurationItem item = settingValues.get(i);
            builder.append(item.getSettingID());
            builder.append(",");
            builder.append(item.getSelectedValue());

            if (i != settingValues.size() - 1) {
                builder.append(";"); // List of all settings delimited by semicolon
            }
        }

        return builder.toString();
    }

    /**
     * Joins the sensor ids with semicolons, so [12, 15, 20] becomes "12;15;20" and an empty list
     * becomes "". The element passed to String.valueOf is an Integer, so a null entry would be
     * written as "null".
     */
    private String buildPairedTempSensorString(final ArrayList<Integer> pairedSensorList) {
        final StringBuilder builder = new StringBuilder();

        for (int i=0; i<pairedSensorList.size(); i++) {
            builder.append(String.valueOf(pairedSensorList.get(i)));
            if (i != pairedSensorList.size() - 1) {
                builder.append(";");
            }
        }

        return builder.toString();
    }

    @Override
    protected String getAction() {
        return "SetThermostatSettings";
    }
}
