/*
 * Maps priority codes 0 to 3 to constants; fromInt returns the matching constant and NONE for any
 * other code, never null.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

public enum WellnessPriorityEnum {
    NONE(0),
    LOW(1),
    MEDIUM(2),
    HIGH(3);

    private final int mValue;

    WellnessPriorityEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static WellnessPriorityEnum fromInt(int value) {
        for (WellnessPriorityEnum s : values()) {
            if (s.getValue() == value) {
                return s;
            }
        }
        return NONE;
    }
}
