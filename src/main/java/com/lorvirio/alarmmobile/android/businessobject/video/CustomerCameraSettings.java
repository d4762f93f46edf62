/*
 * Gson-mapped video state for one customer: a list of per-camera settings, plus the last live
 * camera, the last continuous camera and the last camera group the user picked. The getters for
 * remembered choices take a fallback and return it when nothing non-empty is stored.
 * getCameraForMac creates and appends a camera entry on its first lookup of a MAC, so plain reads
 * can grow the list this object serializes.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomerCameraSettings
{
    @SerializedName("CustomerId")
    @Expose(serialize = true, deserialize = true)
    private int customerId;

    @SerializedName("Cameras")
    @Expose(serialize = true, deserialize = true)
    private List<Camera> cameras = null;

    /**
     * The JSON name LastCameraSelectedMac differs from the field name, and settings saved earlier
     * are read back by that JSON name, so the annotation value must not change.
     */
    @SerializedName("LastCameraSelectedMac")
    @Expose(serialize = true, deserialize = true)
    private String lastLiveCameraSelectedMac;

    /**
     * Read and written under LastCloudCameraSelectedMac, not under a name matching the field.
     */
    @SerializedName("LastCloudCameraSelectedMac")
    @Expose(serialize = true, deserialize = true)
    private String lastContinuousCameraSelectedMac;


    /**
     * Both the last selected camera group ID and whether it was selected from the grid view are persisted.
     */
    @SerializedName("IsLastCameraGroupSelectedFromGridView")
    @Expose(serialize = true, deserialize = true)
    private boolean isLastCameraGroupSelectedFromGridView;

    /**
     * Paired with isLastCameraGroupSelectedFromGridView; setLastLiveCameraGroupSelectedId writes
     * both together.
     */
    @SerializedName("LastCameraGroupSelectedId")
    @Expose(serialize = true, deserialize = true)
    private String lastCameraGroupSelectedId;

    public CustomerCameraSettings()
    {
        // Replaces the null field initializer, so a freshly built instance always has a list to
        // search and append to.
        cameras = new ArrayList<Camera>();
    }

    public int getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(int value)
    {
        customerId = value;
    }

    /**
     * Case-insensitive linear search by MAC; for example, "AA:BB" finds a stored "aa:bb". On a
     * miss it builds a camera with that MAC and default CameraSettings, appends it and returns it.
     * The result is therefore never null, and a second call with the same MAC returns the added
     * entry. mac must be non-null once the list has entries, since toLowerCase is called on it.
     */
    public Camera getCameraForMac(String mac)
    {
        Camera tempCamera;
        for(int i=0;i<cameras.size();i++)
        {
            tempCamera=cameras.get(i);
            if(tempCamera.getMacAddress().toLowerCase().equals(mac.toLowerCase()))
            {
                return tempCamera;
            }
        }

        tempCamera = new Camera();
        tempCamera.setMacAddress(mac);
        tempCamera.setCameraSettings(new CameraSettings());

        cameras.add(tempCamera);

        return tempCamera;
    }

    /**
     * Null and empty both count as unset, so either one yields defaultMac.
     */
    public String getLastLiveCameraSelectedMac(String defaultMac)
    {
        if (!BaseStringUtils.isNullOrEmpty(lastLiveCameraSelectedMac))
        {
            return lastLiveCameraSelectedMac;
        }
        else
        {
            return defaultMac;
        }
    }

    public void setLastLiveCameraSelectedMac(String val)
    {
        lastLiveCameraSelectedMac = val;
    }

    /**
     * Same fallback rule as getLastLiveCameraSelectedMac, applied to the continuous camera MAC.
     */
    public String getLastContinuousCameraSelectedMac(String defaultMac)
    {
        if (!BaseStringUtils.isNullOrEmpty(lastContinuousCameraSelectedMac))
        {
            return lastContinuousCameraSelectedMac;
        }
        else
        {
            return defaultMac;
        }
    }

    public void setLastContinuousCameraSelectedMac(String val)
    {
        lastContinuousCameraSelectedMac = val;
    }

    /**
     * Sets the group ID and the grid-view flag in one call, so the flag always describes the ID
     * stored with it.
     */
    public void setLastLiveCameraGroupSelectedId(String lastCameraGroupSelectedId, boolean isLastCameraGroupSelectedFromGridView)
    {
        this.lastCameraGroupSelectedId = lastCameraGroupSelectedId;
        this.isLastCameraGroupSelectedFromGridView = isLastCameraGroupSelectedFromGridView;
    }

    /**
     * @return the last selected camera group ID, or defaultId if none is stored
     */
    public String getLastLiveCameraGroupSelectedId(String defaultId)
    {
        if ( !BaseStringUtils.isNullOrEmpty(lastCameraGroupSelectedId))
        {
            return lastCameraGroupSelectedId;
        }
        else
        {
            return defaultId;
        }
    }

    /**
     * True only when a non-empty group ID is stored and the flag is set. A flag left set while the
     * ID is null or empty therefore reads as false.
     */
    public boolean isLastCameraGroupSelectedFromGridView()
    {
        return (!BaseStringUtils.isNullOrEmpty(lastCameraGroupSelectedId) && isLastCameraGroupSelectedFromGridView);
    }
}
