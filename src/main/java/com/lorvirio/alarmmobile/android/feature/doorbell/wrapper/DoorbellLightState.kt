/*
 * Lists the light states, each carrying a fixed Int code from 0 to 6.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.wrapper

enum class DoorbellLightState(val value: Int) {
    NO_STATE(0),
    ALL_OFF(1),
    OFF(2),
    ON(3),
    ALL_ON(4),
    MIXED_STATE_OFF(5),
    MIXED_STATE_ON(6)
}
