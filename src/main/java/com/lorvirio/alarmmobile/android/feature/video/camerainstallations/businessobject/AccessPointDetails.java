/*
 * Holds one nullable access-point name pattern and gives it value equality: two instances are
 * equal when both patterns are null or are equal strings.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import androidx.annotation.Nullable;

public class AccessPointDetails
{
    @Nullable
    private String mApNamePattern;

    public void setApNamePattern(@Nullable String apNamePattern)
    {
        mApNamePattern = apNamePattern;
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

        AccessPointDetails that = (AccessPointDetails) obj;

        return mApNamePattern != null ? mApNamePattern.equals(that.mApNamePattern) : that.mApNamePattern == null;

    }

    @Override
    public int hashCode()
    {
        // A null pattern hashes to 0, which matches equals treating two null patterns as equal.
        return mApNamePattern != null ? mApNamePattern.hashCode() : 0;
    }
}
