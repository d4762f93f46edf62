/*
 * Pairs each arming state with a fixed integer code and resolves codes back to states, defaulting
 * to UNKNOWN.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

public enum ArmingStateEnum {
    UNKNOWN(0), DISARM(1), ARM_STAY(2), ARM_AWAY(3), ARM_NIGHT(4);

    private final int value;

    private ArmingStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ArmingStateEnum fromInt(int id) {
        for (ArmingStateEnum tempItem : ArmingStateEnum.values()) {
            if (tempItem.getValue() == id) {
                return tempItem;
            }
        }
        // An unmatched code such as 7 yields UNKNOWN, never null.
        return UNKNOWN;
    }
}
