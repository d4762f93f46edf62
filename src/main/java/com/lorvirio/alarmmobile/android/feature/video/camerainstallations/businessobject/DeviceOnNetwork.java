/*
 * Holds a nullable device name with value equality: instances are equal when both names are null
 * or equal strings, and a null name hashes to 0 so that equal instances hash alike.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import androidx.annotation.Nullable;

public class DeviceOnNetwork
{
    @Nullable
    private String mDeviceName;

    @Nullable
    public String getDeviceName()
    {
        return mDeviceName;
    }

    public void setDeviceName(@Nullable String deviceName)
    {
        mDeviceName = deviceName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        DeviceOnNetwork that = (DeviceOnNetwork) obj;

        return mDeviceName != null ? mDeviceName.equals(that.mDeviceName) : that.mDeviceName == null;

    }

    @Override
    public int hashCode()
    {
        return mDeviceName != null ? mDeviceName.hashCode() : 0;
    }
}
