/*
 * Gson-mapped per-camera setting that holds the upstream speaker volume under the JSON name
 * UpstreamCameraSpeakerVolume.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CameraSettings
{
    @SerializedName("UpstreamCameraSpeakerVolume")
    @Expose(serialize = true, deserialize = true)
    private float upstreamCameraSpeakerVolume = 0;

    public CameraSettings()
    {
    }

    /**
     * Returns the stored volume only when Float.compare reports it above 0. Otherwise it returns
     * maxVolume, so the default 0, a negative value or -0.0 all fall back. For example, a stored 0
     * with maxVolume 1.0 gives 1.0.
     */
    public float getUpstreamCameraSpeakerVolume(float maxVolume)
    {
        if (Float.compare(upstreamCameraSpeakerVolume,0) >= 1)
            return upstreamCameraSpeakerVolume;
        else
            return maxVolume;
    }

    public void setUpstreamCameraSpeakerVolume(float upstreamCameraSpeakerVolume)
    {
        this.upstreamCameraSpeakerVolume = upstreamCameraSpeakerVolume;
    }
}
