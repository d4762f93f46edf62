/*
 * Maps integer status codes to cancel states; fromInt scans the constants for a match.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject

enum class CancelableCommandStatusEnum(val value: Int) {
    NOT_CANCELABLE(0),
    CANCELABLE(1),
    CANCELED(2),
    FAILED(3);

    companion object {

        @JvmStatic
        fun fromInt(value: Int): CancelableCommandStatusEnum {
            for (status in values()) {
                if (status.value == value) {
                    return status
                }
            }

            // An unknown code, such as 7, yields NOT_CANCELABLE rather than throwing.
            return NOT_CANCELABLE
        }
    }
}
