/*
 * Maps sleep-related behavior subtype codes to constants; fromInt returns the constant with the
 * matching code and falls back to NONE for any unknown code, so it never returns null.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

public enum BehaviorSubTypeEnum {
    NONE(0),
    TOTAL_SLEEP_TIME(1),
    WAKE_UP_TIME(2),
    GO_TO_BED_TIME(3);

    private final int mValue;

    BehaviorSubTypeEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static BehaviorSubTypeEnum fromInt(int value) {
        for (BehaviorSubTypeEnum s : values()) {
            if (s.getValue() == value) {
                return s;
            }
        }
        return NONE;
    }
}
