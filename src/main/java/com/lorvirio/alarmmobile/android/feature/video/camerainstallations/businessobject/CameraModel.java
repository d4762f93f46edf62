/*
 * Carries one camera model's description (name, image, camera type, install methods, device type,
 * pre-installation steps and install eligibility) and passes it between Android components as a
 * Parcelable. The setters map numeric type ids to enums. The install-method list drives
 * getInstallationModeEnum and getFirstEnabledInstallationMode, while the camera type selects the
 * command-response parser and the Wi-Fi provisioning item. writeToParcel and the Parcel
 * constructor must keep the same field order, because values are read back by position.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.CommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SercommWifiProvisionItem;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CameraModel implements Parcelable
{
    /**
     * Defaults to an empty string, but the setter and the Parcel constructor store whatever they
     * are given, null included.
     */
    private String mModelName = "";
    @Nullable
    private String mImageUrl;
    private CameraTypeEnum mCameraType;
    private ArrayList<InstallMethodsGroupProperties> mInstallMethodsGroupPropertiesList;
    private VideoDeviceTypeEnum mVideoDeviceTypeEnum;
    private List<PreInstallationStep> mPreInstallationSteps;
    private boolean mCanInstall;
    @Nullable
    private String mCantInstallReason;

    public String getModelName()
    {
        return mModelName;
    }

    public void setModelName(String modelName)
    {
        mModelName = modelName;
    }

    @Nullable
    public String getImageUrl()
    {
        return mImageUrl;
    }

    public void setImageUrl(@Nullable String imageUrl)
    {
        mImageUrl = imageUrl;
    }

    public CameraTypeEnum getCameraType()
    {
        return mCameraType;
    }

    /**
     * Takes the numeric type id. CameraTypeEnum.fromTypeId logs an error for an unknown id and
     * falls back to ADC, so this setter never stores null.
     */
    public void setCameraType(int cameraTypeId)
    {
        mCameraType = CameraTypeEnum.fromTypeId(cameraTypeId);
    }

    public ArrayList<InstallMethodsGroupProperties> getInstallMethodsGroupPropertiesList()
    {
        // Returns a fresh empty list when none was set, so callers can iterate without a null
        // check. Adding to that empty list does not change this model.
        return mInstallMethodsGroupPropertiesList == null ? new ArrayList<>() : mInstallMethodsGroupPropertiesList;
    }

    public void setInstallMethodsGroupPropertiesList(
            ArrayList<InstallMethodsGroupProperties> installMethodsGroupPropertiesList)
    {
        mInstallMethodsGroupPropertiesList = installMethodsGroupPropertiesList;
    }

    public VideoDeviceTypeEnum getVideoDeviceTypeEnum()
    {
        return mVideoDeviceTypeEnum;
    }

    public void setVideoDeviceTypeEnum(int videoDeviceTypeEnum)
    {
        mVideoDeviceTypeEnum = VideoDeviceTypeEnum.fromVideoDeviceTypeId(videoDeviceTypeEnum);
    }

    /**
     * Picks the mode from at most the first two entries. An empty list gives VPN_MODE. When the
     * first entry is BLE_MODE and a second entry exists, the second entry's mode wins; otherwise
     * the first entry's mode is returned. For example, [BLE_MODE, AP_MODE] gives AP_MODE, while
     * [BLE_MODE] alone gives BLE_MODE.
     */
    public InstallationModeEnum getInstallationModeEnum()
    {
        if (getInstallMethodsGroupPropertiesList().isEmpty())
        {
            return InstallationModeEnum.VPN_MODE;
        }
        InstallationModeEnum installationModeEnum =
                getInstallMethodsGroupPropertiesList().get(0).getInstallMethod();

        if (installationModeEnum == InstallationModeEnum.BLE_MODE && getInstallMethodsGroupPropertiesList()
                .size() > 1)
        {
            return getInstallMethodsGroupPropertiesList().get(1).getInstallMethod();
        }
        else
        {
            return installationModeEnum;
        }
    }

    public List<PreInstallationStep> getPreInstallationSteps()
    {
        return mPreInstallationSteps;
    }

    public void setPreInstallationSteps(List<PreInstallationStep> preInstallationSteps)
    {
        mPreInstallationSteps = preInstallationSteps;
    }

    /**
     * Delegates to the camera type, so setCameraType or the Parcel constructor must have set a
     * non-null type first.
     */
    public CommandResponseParser getCommandResponseParser(
            Map<String, WirelessEncryptionProperties> wirelessEncryptionPropertiesMap,
            Map<String, WirelessEncryptionAlgorithmProperties> wirelessEncryptionAlgorithmPropertiesMap)
    {
        return mCameraType.getCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmPropertiesMap);
    }

    public boolean canInstall()
    {
        return mCanInstall;
    }

    public void setCanInstall(boolean canInstall)
    {
        mCanInstall = canInstall;
    }

    @Nullable
    public String getCantInstallReason()
    {
        return mCantInstallReason;
    }

    public void setCantInstallReason(@Nullable String cantInstallReason)
    {
        mCantInstallReason = cantInstallReason;
    }

    /**
     * Chooses the item by camera type: ADC gets a VivotekWifiProvisioner, SERCOMM gets a
     * SercommWifiProvisionItem built from the given list, and every other type gets a plain
     * WifiProvisionItem. The list is used only for SERCOMM, and a null camera type makes the
     * switch throw.
     */
    public WifiProvisionItem getWifiProvisionItem(List<WirelessEncryptionProperties> wirelessEncryptionPropertiesList)
    {
        switch (mCameraType)
        {
            case ADC:
                return new VivotekWifiProvisioner();
            case SERCOMM:
                return new SercommWifiProvisionItem(wirelessEncryptionPropertiesList);
            default:
                return new WifiProvisionItem();
        }
    }

    /**
     * Walks the install-method list in order and returns the first entry whose mode reports
     * isEnabled. Returns null when the list is empty or no entry qualifies.
     */
    @Nullable
    public InstallMethodsGroupProperties getFirstEnabledInstallationMode()
    {
        for (InstallMethodsGroupProperties installMethodsGroupProperties: getInstallMethodsGroupPropertiesList())
        {
            if (installMethodsGroupProperties.getInstallMethod().isEnabled())
            {
                return installMethodsGroupProperties;
            }
        }
        return null;
    }

    /**
     * Compares every field. The two lists go through Objects.equals, so element equality depends
     * on each element class's equals.
     */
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

        CameraModel that = (CameraModel) obj;
        return mCanInstall == that.mCanInstall &&
                Objects.equals(mModelName, that.mModelName) &&
                Objects.equals(mImageUrl, that.mImageUrl) &&
                mCameraType == that.mCameraType &&
                Objects.equals(mInstallMethodsGroupPropertiesList, that.mInstallMethodsGroupPropertiesList) &&
                mVideoDeviceTypeEnum == that.mVideoDeviceTypeEnum &&
                Objects.equals(mPreInstallationSteps, that.mPreInstallationSteps) &&
                Objects.equals(mCantInstallReason, that.mCantInstallReason);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal models produce equal hashes.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(mModelName,
                            mImageUrl,
                            mCameraType,
                            mInstallMethodsGroupPropertiesList,
                            mVideoDeviceTypeEnum,
                            mPreInstallationSteps,
                            mCanInstall,
                            mCantInstallReason);
    }

    public CameraModel(){}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mModelName);
        dest.writeString(mImageUrl);
        // Enums are written as their ordinal, with -1 marking null. The ordinal is not the value
        // field: CHICONY has value 9 but ordinal 8.
        dest.writeInt(mCameraType == null ? -1 : mCameraType.ordinal());
        // Each element is written through its own writeToParcel, and the constructor rebuilds the
        // list with createTypedArrayList and the element CREATOR. A null list is written as a
        // marker and read back as null.
        dest.writeTypedList(mInstallMethodsGroupPropertiesList);
        dest.writeInt(mVideoDeviceTypeEnum == null ? -1 : mVideoDeviceTypeEnum.ordinal());
        dest.writeTypedList(mPreInstallationSteps);
        // The boolean is stored as one byte, 1 or 0, and the constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.mCanInstall ? (byte) 1 : (byte) 0);
        dest.writeString(this.mCantInstallReason);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. An ordinal of -1 restores null;
     * any other ordinal indexes values().
     */
    protected CameraModel(Parcel in)
    {
        mModelName = in.readString();
        mImageUrl = in.readString();
        int tmpMCameraType = in.readInt();
        mCameraType = tmpMCameraType == -1 ? null : CameraTypeEnum.values()[tmpMCameraType];
        mInstallMethodsGroupPropertiesList =
                in.createTypedArrayList(InstallMethodsGroupProperties.CREATOR);
        int tmpMVideoDeviceTypeEnum = in.readInt();
        mVideoDeviceTypeEnum = tmpMVideoDeviceTypeEnum == -1
                ? null : VideoDeviceTypeEnum.values()[tmpMVideoDeviceTypeEnum];
        mPreInstallationSteps = in.createTypedArrayList(PreInstallationStep.CREATOR);
        this.mCanInstall = in.readByte() != 0;
        this.mCantInstallReason = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<CameraModel> CREATOR = new Parcelable.Creator<CameraModel>()
    {
        @Override
        public CameraModel createFromParcel(Parcel source)
        {
            return new CameraModel(source);
        }

        @Override
        public CameraModel[] newArray(int size)
        {
            return new CameraModel[size];
        }
    };
}
