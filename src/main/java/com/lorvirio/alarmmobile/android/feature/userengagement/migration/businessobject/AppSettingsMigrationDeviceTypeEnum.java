package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

/**
 * What an earlier device of the user was set up for: push notifications, geofencing or both.
 */
public enum AppSettingsMigrationDeviceTypeEnum {
    UNKNOWN(-1),
    PUSH_DEVICE(1),
    GEO_DEVICE(2),
    PUSH_AND_GEO_DEVICE(3);

    private final int value;

    AppSettingsMigrationDeviceTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Values with no match, such as the parser's -1 for a missing type, map to UNKNOWN.
     */
    public static AppSettingsMigrationDeviceTypeEnum fromInt(int value) {
        for (AppSettingsMigrationDeviceTypeEnum deviceType : values()) {
            if (deviceType.getValue() == value) {
                return deviceType;
            }
        }
        return UNKNOWN;
    }
}
