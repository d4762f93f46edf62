// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the tests, not part of the app.
package standin.webservice;

import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the remote
 * temperature sensors of GetThermostatsListNew's "rtsl" (RemoteTemperatureSensorItemParser: "rts"
 * with did, desc, paired and pdid, temp, hrv), each paired to its thermostat, whose ids the
 * thermostat offers as eligible (esid); the dashboard's "rtsl" holds them too, with the flag srtsmac
 * that shows their card when there are any. A thermostat's humidity control in GetThermostatSettings'
 * "tsi" (ThermostatSettingsItemParser: shc, hce, shm humidifier, sdhm dehumidifier, hs/hse
 * humidify setpoint, ds/dhse dehumidify setpoint), taken from SetThermostatSettings' fields.
 */
final class RemoteSensorAndHumidityAnswers {

    private RemoteSensorAndHumidityAnswers() {
    }

    static XmlElement remoteSensorList(StandInState state) {
        XmlElement list = new XmlElement("rtsl");

        for (Device thermostat : state.getDevices(Device.Kind.THERMOSTAT)) {
            for (Device sensor : thermostat.getRemoteSensors()) {
                list.child("rts")
                        .set("did", sensor.getId())
                        .set("cid", state.getCustomer().getId())
                        .set("desc", sensor.getName())
                        .set("paired", true)
                        .set("pdid", thermostat.getId())
                        .set("temp", sensor.getLevel())
                        .set("hrv", true);
            }
        }

        return list;
    }

    static void addToDashboard(StandInState state, XmlElement dashboard) {
        XmlElement sensors = remoteSensorList(state);
        dashboard.set("srtsmac", !sensors.getChildren().isEmpty()).add(sensors);
    }

    static String sensorIds(Device thermostat) {
        StringBuilder ids = new StringBuilder();

        for (Device sensor : thermostat.getRemoteSensors()) {
            ids.append(ids.length() > 0 ? ";" : "").append(sensor.getId());
        }

        return ids.toString();
    }

    static void addHumidityControl(Device thermostat, XmlElement item) {
        Map<String, String> humidity = thermostat.getHumidityControl();

        item.set("shc", !humidity.isEmpty())
                .set("hce", humidity.getOrDefault("EnableHumidityControl", "false"))
                .set("shm", humidity.containsKey("HumidifySetpoint"))
                .set("sdhm", humidity.containsKey("DehumidifySetpoint"))
                .set("hse", humidity.getOrDefault("HumidifySetpointEnabled", "false"))
                .set("hs", humidity.getOrDefault("HumidifySetpoint", "20"))
                .set("dhse", humidity.getOrDefault("DehumidifySetpointEnabled", "false"))
                .set("ds", humidity.getOrDefault("DehumidifySetpoint", "70"));
    }

    /**
     * Keeps the posted humidity fields the thermostat supports.
     */
    static void setHumidityControl(Device thermostat, StandInAnswers.Call call) {
        for (Map.Entry<String, String> field : thermostat.getHumidityControl().entrySet()) {
            String posted = call.param(field.getKey());
            if (!posted.isEmpty()) {
                field.setValue(posted);
            }
        }
    }
}
