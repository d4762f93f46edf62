/*
 * Holds the whole migration reply as two parts, the push result and the geo result.
 * MigrateAppSettingsResponseParser fills them from the mpr and mgr child elements.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class MigrateAppSettingsResponse extends BaseResponse
{
    /**
     * Each part stays null if its child element is missing from the reply, because its setter is
     * called only when that node is met.
     */
    private MigratePushNotificationResponse mPushResponse;
    private MigrateGeoDeviceResponse mGeoResponse;

    public void setMigratePushNotificationResponse(MigratePushNotificationResponse response)
    {
        mPushResponse = response;
    }

    public MigratePushNotificationResponse getMigratePushNotificationResponse()
    {
        return mPushResponse;
    }

    public void setMigrateGeoDeviceResponse(MigrateGeoDeviceResponse response)
    {
        mGeoResponse = response;
    }

    public MigrateGeoDeviceResponse getMigrateGeoDeviceResponse()
    {
        return mGeoResponse;
    }
}
