package com.lorvirio.alarmmobile.android.feature.water.businessobject

/**
 * Specifies the order in which a particular water device's status should be displayed.
 */
enum class WaterStatusOrderEnum {
    SUMP_PUMP_PUMP_IN_MALFUNCTION,
    SUMP_PUMP_PUMP_NOT_RUNNING,
    SUMP_PUMP_POSSIBLE_ISSUE,
    SENSOR_ACTIVATED,
    SUMP_PUMP_OFFLINE,
    SUMP_PUMP_UNKNOWN,
    SENSOR_MALFUNCTION,
    SENSOR_UNKNOWN,
    SENSOR_DRY,
    SUMP_PUMP_NORMAL_OPERATION,
    SUMP_PUMP_IDLE,
    UNKNOWN,
}
