/*
 * Maps temperature-mode codes 0 to 4 to metric label strings held in a static SparseArray that is
 * filled once when the class loads.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.util.SparseArray;

public class ThermostatTemperatureModeEnum {
    private static SparseArray<String> temperatureModeMetricNames = new SparseArray<>();

    static {
        temperatureModeMetricNames.put(0, "Off_Mode");
        temperatureModeMetricNames.put(1, "Heat_Mode");
        temperatureModeMetricNames.put(2, "Cool_Mode");
        temperatureModeMetricNames.put(3, "Auto_Mode");
        temperatureModeMetricNames.put(4, "Aux_Heat_Mode");
    }

    /**
     * SparseArray.get returns defaultValue for an absent key, so passing null as the default gives
     * null for an unknown code.
     */
    public static String getTemperatureModeMetricString(int key, String defaultValue) {
        return temperatureModeMetricNames.get(key, defaultValue);
    }
}
