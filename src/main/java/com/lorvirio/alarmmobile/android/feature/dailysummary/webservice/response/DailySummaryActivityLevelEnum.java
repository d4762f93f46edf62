/*
 * Three activity levels, each tied to an int code from 0 to 2, with a lookup from code to level.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response;

public enum DailySummaryActivityLevelEnum {

    ACTIVITY_LOW(0),
    ACTIVITY_MEDIUM(1),
    ACTIVITY_HIGH(2);

    private final int mValue;

    private DailySummaryActivityLevelEnum(int iValue) {
        mValue = iValue;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear search over the values; any unmatched code, such as 5 or -1, falls back to
     * ACTIVITY_LOW.
     */
    public static DailySummaryActivityLevelEnum valueOf(int iValue) {

        DailySummaryActivityLevelEnum[] levels = DailySummaryActivityLevelEnum.values();
        for (DailySummaryActivityLevelEnum level : levels) {
            if (level.getValue() == iValue) {
                return level;
            }
        }

        return ACTIVITY_LOW;
    }
}
