/*
 * Picks the drawable that represents one sensor from its numeric device type, its status and its
 * role list. Each listed type has an active icon and an idle icon, and the status alone chooses
 * between them. For two types a role picks a different icon family. Any type not listed gets a
 * generic activity icon whatever its status.
 */
package com.lorvirio.alarmmobile.android.feature.security.util

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum

/**
 * The class holds no state, so one instance can serve any number of calls.
 */
class SensorImageRetriever {

    // A deviceStatus of 3 marks the device as active (open / triggered)
    fun getSensorGlyphFromDevice(deviceType: Int, deviceStatus: Int, deviceRoles: ArrayList<DeviceRoleEnum>): Int {
        return when (deviceType) {

            // For type 1 the pull-apart role switches to the magnapull icons. For example, type 1
            // with status 3 and PULL_APART_SENSOR gives icn_magnapull_open, while the same input
            // without that role gives icn_sensor_open.
            1 ->
                if (deviceRoles.contains(DeviceRoleEnum.PULL_APART_SENSOR)) {
                    if (deviceStatus == 3) {
                        R.drawable.icn_magnapull_open
                    } else {
                        R.drawable.icn_magnapull_closed
                    }
                } else {
                    if (deviceStatus == 3) {
                        R.drawable.icn_sensor_open
                    } else {
                        R.drawable.icn_sensor_closed
                    }
                }

            // The when checks its branches in order, so the driveway role wins over status. Type 2
            // with status 3 gives icn_driveway_active if DRIVEWAY_SENSOR is present and
            // icn_motion_active otherwise.
            2 -> {
                when {
                    deviceRoles.contains(DeviceRoleEnum.DRIVEWAY_SENSOR) ->
                        if (deviceStatus == 3) {
                            R.drawable.icn_driveway_active
                        } else {
                            R.drawable.icn_driveway_idle
                        }
                    deviceStatus == 3 -> R.drawable.icn_motion_active
                    else -> R.drawable.icn_motion_idle
                }
            }

            // When idle this type shows a dry-water icon. When active it shows the generic warning
            // icon, not a type-specific one.
            16 ->
                if (deviceStatus == 3) {
                    R.drawable.icn_warning
                } else {
                    R.drawable.icn_water_sensor_dry
                }

            19 ->
                if (deviceStatus == 3) {
                    R.drawable.icn_glassbreak_active
                } else {
                    R.drawable.icn_glassbreak_idle
                }

            // Type 27 shares the contact-sensor icons with type 1 when type 1 has no pull-apart
            // role.
            27 ->
                if (deviceStatus == 3) {
                    R.drawable.icn_sensor_open
                } else {
                    R.drawable.icn_sensor_closed
                }

            // Type 30 uses the same motion icons as type 2 without a driveway role.
            30 ->
                if (deviceStatus == 3) {
                    R.drawable.icn_motion_active
                } else {
                    R.drawable.icn_motion_idle
                }

            // Type 65 pairs the warning icon with the closed-contact icon, so its idle look
            // matches a closed contact sensor.
            65 ->
                if (deviceStatus == 3) {
                    R.drawable.icn_warning
                } else {
                    R.drawable.icn_sensor_closed
                }

            74 ->
                if (deviceStatus == 3) {
                    R.drawable.icn_oil_low
                } else {
                    R.drawable.icn_oil_full
                }

            else -> R.drawable.icn_activity_event
        }
    }
}
