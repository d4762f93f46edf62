package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

/**
 * The push part of a migration reply; only the shared migration result is sent.
 */
public class MigratePushNotificationResponse extends BaseAppSettingMigrationResponse
{
}
