/*
 * Maps integer codes for continuous video devices to enum constants, with NONE as the fallback.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject

enum class ContinuousVideoDeviceEnum(val value: Int) {
    NONE(99),
    CLOUD_RECORDING(0),
    SVR(1),
    ONBOARD(2),
    OPEN_EYE(3);

    val stringValue: String
        get() = value.toString()

    companion object {

        @JvmStatic
        fun fromInt(continuousVideoInt: Int): ContinuousVideoDeviceEnum {
            // An unmatched code such as 7 yields NONE, as does 99.
            return values().firstOrNull { it.value == continuousVideoInt } ?: NONE
        }
    }
}
