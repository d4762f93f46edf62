/*
 * Maps integer codes to the native views. fromInt scans values() in order and falls back to
 * UNKNOWN for any code without a match, so 12 and -1 both give UNKNOWN.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions;

/**
 * Enum of all the native views we can transition to.
 */
public enum NativeViewEnum {
    UNKNOWN(0),
    HOME(1),
    DOORBELL_INSTALL(2),
    CAMERA_INSTALL(3),
    THERMOSTATS(4),
    PANEL_SETTINGS(5),
    THERMOSTAT_SETTINGS(6),
    GEOSERVICES_SETTINGS(7),
    VIDEO_SETTINGS(8),
    DOORBELL_SETTINGS(9),
    AUDIO_SETTINGS(10),
    CAR_SETTINGS(11);

    /**
     * The codes run from 0 to 11, one per constant, and fromInt relies on them staying distinct.
     */
    private final int value;

    NativeViewEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NativeViewEnum fromInt(int val) {
        for (NativeViewEnum viewEnum : NativeViewEnum.values()) {
            if (viewEnum.getValue() == val) {
                return viewEnum;
            }
        }
        return UNKNOWN;
    }
}
