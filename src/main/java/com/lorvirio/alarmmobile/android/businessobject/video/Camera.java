/*
 * Pairs a camera's MAC address with its CameraSettings. The annotations tie the fields to the JSON
 * keys MacAddress and CameraSettings, and expose both to Gson for reading and writing.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The locally stored settings of one camera, found by its MAC address.
 */
public class Camera
{
    @SerializedName("MacAddress")
    @Expose(serialize = true, deserialize = true)
    private String macAddress;

    @SerializedName("CameraSettings")
    @Expose(serialize = true, deserialize = true)
    private CameraSettings cameraSettings;

    /**
     * Gson uses this no-argument constructor to create a Camera before it fills the fields.
     */
    public Camera()
    {
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public CameraSettings getCameraSettings()
    {
        return cameraSettings;
    }

    public void setCameraSettings(CameraSettings cameraSettings)
    {
        this.cameraSettings = cameraSettings;
    }
}
