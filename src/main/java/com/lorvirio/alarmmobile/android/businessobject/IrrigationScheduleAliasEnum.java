/*
 * Maps a schedule alias id to SCHEDULE (0) or PROGRAM (1).
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum IrrigationScheduleAliasEnum {
    SCHEDULE(0),
    PROGRAM(1);

    private final int value;

    private IrrigationScheduleAliasEnum(int rawValue) {
        this.value = rawValue;
    }

    public int getValue() {
        return value;
    }

    public static IrrigationScheduleAliasEnum fromScheduleAliasId(int rawValue) {

        for (IrrigationScheduleAliasEnum isae : IrrigationScheduleAliasEnum.values()) {
            if (isae.getValue() == rawValue) {
                return isae;
            }
        }
        // Any other id, such as 5 or -1, falls back to SCHEDULE, so the caller gets the same
        // result as for 0.
        return IrrigationScheduleAliasEnum.SCHEDULE;
    }
}
