/*
 * Maps irrigation brand ids to constants. fromBrandId returns UNKNOWN for any id other than 1 or
 * 2, and also for 0, its own code.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum IrrigationBrandEnum {
    UNKNOWN(0),
    RACHIO(1),
    RAINBIRD(2);

    private final int value;

    private IrrigationBrandEnum(int rawValue) {
        this.value = rawValue;
    }

    public int getValue() {
        return value;
    }

    public static IrrigationBrandEnum fromBrandId(int rawValue) {

        for (IrrigationBrandEnum ibe : IrrigationBrandEnum.values()) {
            if (ibe.getValue() == rawValue) {
                return ibe;
            }
        }

        // Unmatched ids return UNKNOWN rather than null.
        return IrrigationBrandEnum.UNKNOWN;
    }
}
