/*
 * Maps integer device-role codes to DeviceRoleEnum constants, and turns a semicolon-separated
 * string of codes into a list of roles in the same order.
 */
package com.lorvirio.alarmmobile.android.feature.sensor

import com.lorvirio.alarmmobile.core.util.BaseStringUtils

enum class DeviceRoleEnum(val `value`: Int) {
    UNCATEGORIZED(0),
    FREEZER_TEMPERATURE_SENSOR(1),
    FRIDGE_TEMPERATURE_SENSOR(2),
    AMBIENT_TEMPERATURE_SENSOR(3),
    GARAGE_DOOR_OPENER(4),
    GATE(5),
    COMMERCIAL_DOOR_OPERATOR(6),
    PULL_APART_SENSOR(7),
    DRIVEWAY_SENSOR(8);

    companion object {

        /**
         * Scans every constant in turn; a code with no match, such as 99, falls back to
         * UNCATEGORIZED.
         */
        fun fromInt(value: Int): DeviceRoleEnum {

            for (dre in values()) {
                if (dre.value == value) {
                    return dre
                }
            }

            return DeviceRoleEnum.UNCATEGORIZED
        }

        @JvmStatic
        fun parseDeviceRoles(roleString: String?): ArrayList<DeviceRoleEnum> {
            val roles = ArrayList<DeviceRoleEnum>()

            if (!BaseStringUtils.isNullOrEmpty(roleString)) {

                // For example, "1;3" gives FREEZER_TEMPERATURE_SENSOR then
                // AMBIENT_TEMPERATURE_SENSOR, and a null string gives an empty list; a non-numeric
                // piece such as "1;;3" or "1; 3" makes Integer.parseInt throw
                // NumberFormatException.
                for (role in roleString?.split(";") ?: emptyList()) {
                    roles.add(DeviceRoleEnum.fromInt(Integer.parseInt(role)))
                }
            }

            return roles
        }
    }
}
