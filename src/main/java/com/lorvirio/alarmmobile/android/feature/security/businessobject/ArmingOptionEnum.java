/*
 * Pairs each arming option with a fixed integer code and looks options up by that code.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

public enum ArmingOptionEnum {
    BYPASS(0), NO_ENTRY_DELAY(1), SILENT_ARMING(2), NIGHT_ARMING(3), SELECTIVELY_BYPASS_SENSORS(4);

    private final int value;

    private ArmingOptionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ArmingOptionEnum fromInt(int id) {
        for (ArmingOptionEnum tempItem : ArmingOptionEnum.values()) {
            if (tempItem.getValue() == id) {
                return tempItem;
            }
        }
        // Any code without a match, such as 9 or -1, falls back to BYPASS, the same result as code
        // 0.
        return BYPASS;
    }
}
