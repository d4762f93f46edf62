/*
 * Lists the screen kinds with fixed int codes, so a kind can travel through a Bundle as an int and
 * be turned back into an enum with fromInt.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters;

/***
 * Enum for the possible screens/content that a CancelVerifyFeatureScreenAdapter can have.
 */

public enum CancelVerifyFeatureScreenEnum
{
    UNKNOWN(-1),
    FALSE_ALARM(0),
    CONFIRM_ALARM(1),
    FAILURE_SIGNAL_NOT_SENT(2),
    FAILURE_SIGNAL_ALREADY_SENT(3);

    private final int value;
    CancelVerifyFeatureScreenEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Linear scan over values(); an int with no matching code, such as 7, maps to UNKNOWN rather
     * than null.
     */
    public static CancelVerifyFeatureScreenEnum fromInt(int value) {
        for (CancelVerifyFeatureScreenEnum screen : values()) {
            if (screen.getValue() == value) {
                return screen;
            }
        }
        return UNKNOWN;
    }
}
