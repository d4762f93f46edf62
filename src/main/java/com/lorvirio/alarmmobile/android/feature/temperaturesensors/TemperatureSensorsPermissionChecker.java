/*
 * Reuses the thermostat permission rules for temperature sensors and adds no behavior.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.feature.thermostat.permission.ThermostatsPermissionsChecker;

public class TemperatureSensorsPermissionChecker extends ThermostatsPermissionsChecker {
}
