/*
 * Describes one install method of a camera model (an LED description, an LED instruction image URL
 * and the install mode) and passes it between Android components as a Parcelable. The setter maps
 * a numeric mode id to the enum, and CameraModel parcels a list of these through CREATOR.
 * writeToParcel and the Parcel constructor must agree on field order.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class InstallMethodsGroupProperties implements Parcelable
{
    @Nullable
    private String mLedDescription;
    @Nullable
    private String mLedInstructionImageUrl;
    private InstallationModeEnum mInstallMethod;

    @Nullable
    public String getLedInstructionImageUrl()
    {
        return mLedInstructionImageUrl;
    }

    public void setLedInstructionImageUrl(@Nullable String ledInstructionImageUrl)
    {
        mLedInstructionImageUrl = ledInstructionImageUrl;
    }

    public InstallationModeEnum getInstallMethod()
    {
        return mInstallMethod;
    }

    /**
     * InstallationModeEnum.fromModeId maps any unmatched id to AP_MODE, so this setter never
     * stores null; only the Parcel constructor can leave the mode null.
     */
    public void setInstallMethod(int installMethodId)
    {
        mInstallMethod = InstallationModeEnum.fromModeId(installMethodId);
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

        InstallMethodsGroupProperties that = (InstallMethodsGroupProperties) obj;

        if (mLedDescription != null ? !mLedDescription.equals(that.mLedDescription) : that.mLedDescription != null)
        {
            return false;
        }
        if (mLedInstructionImageUrl != null ? !mLedInstructionImageUrl.equals(that.mLedInstructionImageUrl)
                : that.mLedInstructionImageUrl != null)
        {
            return false;
        }
        // The two nullable strings are compared null-safely first, and the mode is then compared
        // by enum identity.
        return mInstallMethod == that.mInstallMethod;

    }

    @Override
    public int hashCode()
    {
        // Combines the three field hashes with the multiplier 31, using 0 for each null, over the
        // same fields equals checks.
        int result = mLedDescription != null ? mLedDescription.hashCode() : 0;
        result = 31 * result + (mLedInstructionImageUrl != null ? mLedInstructionImageUrl.hashCode() : 0);
        result = 31 * result + (mInstallMethod != null ? mInstallMethod.hashCode() : 0);
        return result;
    }

    public String getLedDescription()
    {
        return mLedDescription;
    }

    public void setLedDescription(String ledDescription)
    {
        mLedDescription = ledDescription;
    }

    public InstallMethodsGroupProperties()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.mLedDescription);
        dest.writeString(this.mLedInstructionImageUrl);
        // The mode is written by ordinal, with -1 for null. In this enum the ordinal equals the
        // value (AP_MODE 0, BLE_MODE 1, VPN_MODE 2).
        dest.writeInt(this.mInstallMethod == null ? -1 : this.mInstallMethod.ordinal());
    }

    /**
     * Reads the two strings and then the ordinal in the order writeToParcel wrote them. An ordinal
     * of -1 restores a null mode.
     */
    protected InstallMethodsGroupProperties(Parcel in)
    {
        this.mLedDescription = in.readString();
        this.mLedInstructionImageUrl = in.readString();
        int tmpMInstallMethod = in.readInt();
        this.mInstallMethod = tmpMInstallMethod == -1 ? null : InstallationModeEnum.values()[tmpMInstallMethod];
    }

    /**
     * CameraModel's Parcel constructor uses this through createTypedArrayList to rebuild its
     * install-method list.
     */
    public static final Creator<InstallMethodsGroupProperties> CREATOR =
            new Creator<InstallMethodsGroupProperties>()
    {
        @Override
        public InstallMethodsGroupProperties createFromParcel(Parcel source)
        {
            return new InstallMethodsGroupProperties(source);
        }

        @Override
        public InstallMethodsGroupProperties[] newArray(int size)
        {
            return new InstallMethodsGroupProperties[size];
        }
    };
}
