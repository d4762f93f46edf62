package com.lorvirio.alarmmobile.android.feature.userengagement.migration.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client for the app settings migration wizard's web service calls
 */
public interface AppSettingMigrationClient extends AlarmClient {

    /**
     * @see com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest
     */
    void sendMigrationSettingsRequest(int customerId, boolean migratePush, boolean migrateGeo, String deviceName,
                                      String oldDeviceId, boolean removeOldDevice, boolean optOutFromMigration, String devicePushToken);
}
