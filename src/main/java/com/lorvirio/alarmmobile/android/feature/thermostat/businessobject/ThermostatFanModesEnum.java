/*
 * Maps fan-mode codes 0 through 7 to fixed metric label strings, held in a static SparseArray that
 * is filled once when the class loads. A lookup of any other code returns the default the caller
 * passes in.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.util.SparseArray;

public class ThermostatFanModesEnum {
	private static SparseArray<String> fanModeMetricNames = new SparseArray<>();

	static {
		fanModeMetricNames.put(0, "Auto_Low");
		fanModeMetricNames.put(1, "On_Low");
		fanModeMetricNames.put(2, "Auto_High");
		fanModeMetricNames.put(3, "On_High");
		fanModeMetricNames.put(4, "Auto_Medium");
		fanModeMetricNames.put(5, "On_Medium");
		fanModeMetricNames.put(6, "Circulate");
		fanModeMetricNames.put(7, "Humidity");
	}

	public static String getFanModeMetricString(int key, String defaultValue) {
		return fanModeMetricNames.get(key, defaultValue);
	}
}
