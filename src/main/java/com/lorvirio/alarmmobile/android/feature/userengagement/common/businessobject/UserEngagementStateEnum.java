/*
 * Maps each user-engagement state to a fixed integer code and back, so getValue and fromInt
 * round-trip for codes 0 to 3.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject;

public enum UserEngagementStateEnum {
    NOT_SET(0),
    MIGRATED(1),
    MIGRATE_READY(2),
    ONBOARDING(3);

    private final int mValue;

    UserEngagementStateEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Any code outside 1 to 3, including negatives, falls back to NOT_SET; for example, fromInt(7)
     * returns NOT_SET.
     */
    public static UserEngagementStateEnum fromInt(int step) {
        switch(step) {
            case 1:
                return MIGRATED;
            case 2:
                return MIGRATE_READY;
            case 3:
                return ONBOARDING;
            default:
                return NOT_SET;
        }
    }
}
