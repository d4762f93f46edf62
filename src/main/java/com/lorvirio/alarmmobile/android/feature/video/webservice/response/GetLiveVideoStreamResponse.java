package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

/**
 * Answer to GetLiveVideoStreamRequest: the endpoint to stream the device from, or the error, with
 * the device's MAC address (the stream's identifier) and the upstream audio volume to start
 * two-way audio with.
 */
public class GetLiveVideoStreamResponse extends BaseVideoStreamResponse
{
    private String mMacAddress;
    private float mDefaultUpstreamAudioVolume;

    public String getMacAddress()
    {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    public float getDefaultUpstreamAudioVolume()
    {
        return mDefaultUpstreamAudioVolume;
    }

    public void setDefaultUpstreamAudioVolume(float defaultUpstreamAudioVolume)
    {
        mDefaultUpstreamAudioVolume = defaultUpstreamAudioVolume;
    }
}
