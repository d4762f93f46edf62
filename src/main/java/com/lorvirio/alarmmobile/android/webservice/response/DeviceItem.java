/*
 * Keeps only a device's id and type; the description, type list and partition setters accept
 * values and drop them, so nothing can read them back.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class DeviceItem
{
    /**
     * Returns 0 until setDeviceId is called, the int default.
     */
    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceDescription(String description)
    {
        //intentionally does nothing
    }

    public void setDeviceId(int deviceId)
    {
        this.mDeviceId = deviceId;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public void setDeviceTypes(ArrayList<Integer> deviceTypes)
    {
        //intentionally does nothing
    }

    public void setDevicePartition(int devicePartition)
    {
        //intentionally does nothing
    }

    public void setDeviceType(int deviceType)
    {
        this.mDeviceType = deviceType;
    }

    private int mDeviceId;
    private int mDeviceType;
}
