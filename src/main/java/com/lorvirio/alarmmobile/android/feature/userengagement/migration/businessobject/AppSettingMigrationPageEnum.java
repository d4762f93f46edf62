/*
 * Names the pages of the app-settings migration wizard.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

public enum AppSettingMigrationPageEnum {
    /**
     * Since the constructor argument is dropped, ordinal() gives NOT_SET 0 and SUMMARY_PAGE 6, not
     * the numbers in parentheses.
     */
    NOT_SET(-1),
    MIGRATION_START_PAGE(0),
    MIGRATION_SELECT_DEVICE_PAGE(1),
    PUSH_NOTIFICATION_PAGE(2),
    GEO_DEVICE_PERMISSION_PAGE(3),
    MIGRATION_REMOVE_DEVICE_PAGE(4),
    SUMMARY_PAGE(5);

    // The page number is not stored
    AppSettingMigrationPageEnum(int value) {
    }
}
