/*
 * Wraps a single firmware version string with value equality. It is a plain object, not a
 * Throwable. Two instances are equal when both versions are null or both hold equal strings.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public class VideoFirmwareException
{
    private String mFirmwareVersion;

    public String getFirmwareVersion()
    {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(final String firmwareVersion)
    {
        mFirmwareVersion = firmwareVersion;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        VideoFirmwareException that = (VideoFirmwareException) o;

        return mFirmwareVersion != null ? mFirmwareVersion.equals(that.mFirmwareVersion) : that.mFirmwareVersion == null;
    }

    @Override
    public int hashCode()
    {
        // A null version hashes to 0, which matches equals treating two null versions as equal.
        return mFirmwareVersion != null ? mFirmwareVersion.hashCode() : 0;
    }
}
