/*
 * Maps programming-mode codes 0 to 2 to metric label strings held in a static SparseArray; an
 * unknown code returns the default the caller supplies.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.util.SparseArray;

public class ThermostatProgrammingModeEnum {
	private static SparseArray<String> programmingModeMetricNames = new SparseArray<>();

	static {
		programmingModeMetricNames.put(0, "Manual_Mode");
		programmingModeMetricNames.put(1, "Schedule_Mode");
		programmingModeMetricNames.put(2, "Smart_Schedule_Mode");
	}

	public static String getProgrammingModeMetricString(int key, String defaultValue) {
		return programmingModeMetricNames.get(key, defaultValue);
	}
}
