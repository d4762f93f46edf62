/*
 * Response base holding the migration-succeeded flag shared by the push and geo sub-responses. The
 * flag is false until BaseAppSettingsMigrationResponseParser sets it from the ms attribute.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

@SuppressWarnings("VisibilityModifier")
public class BaseAppSettingMigrationResponse extends BaseResponse
{
    private boolean mMigrationSucceeded;

    public boolean getMigrationSucceeded()
    {
        return mMigrationSucceeded;
    }

    public void setMigrationSucceeded(boolean migrationSucceeded)
    {
        mMigrationSucceeded = migrationSucceeded;
    }
}
