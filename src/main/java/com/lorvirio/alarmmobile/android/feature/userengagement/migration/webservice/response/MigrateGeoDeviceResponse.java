package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

/**
 * The geofence part of a migration reply: the geofence password for this phone and a warning to
 * show, both empty when the reply has none.
 */
public class MigrateGeoDeviceResponse extends BaseAppSettingMigrationResponse
{
    private String mPassword;
    private String mWarningText;

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }

    public String getWarningText()
    {
        return mWarningText;
    }

    public void setWarningText(String warningText)
    {
        mWarningText = warningText;
    }
}
