/*
 * Combines one InstallingCamera with its CameraModel, installation mode, provisioning start time,
 * Wi-Fi name, post-installation completion flag and doorbell recovery info, and parcels them
 * together. Most status accessors forward to the wrapped camera, while model name and image URL
 * come from the CameraModel. It renders the camera as a cpi XML element, using the formatted
 * provisioning time and deciding the wfd attribute from the mode. update swaps in an
 * InstallingCamera supplied from outside while keeping the current device name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

public class SharedInstallingCamera implements Parcelable
{
    /**
     * Replaced wholesale by update; the copy constructor shares this instance rather than
     * duplicating it.
     */
    private InstallingCamera           mCamera;
    private CameraModel                mCameraModel;
    private InstallationModeEnum       mInstallationModeEnum;
    /**
     * Preformatted timestamp written into the cpi pst attribute; it stays null until
     * setProvisionStartTime or resetInstallation runs.
     */
    private String                     mProvisionStartTime;
    private String                     mWifiName;
    private boolean                    mPostInstallationComplete;
    private DoorbellRecoveryInfo       mRecoveryInfo;

    public static final Parcelable.Creator<SharedInstallingCamera> CREATOR = new Parcelable.Creator<SharedInstallingCamera>()
    {
        public SharedInstallingCamera createFromParcel(Parcel in)
        {
            return new SharedInstallingCamera(in);
        }


        public SharedInstallingCamera[] newArray(int size)
        {
            return new SharedInstallingCamera[size];
        }
    };

    /**
     * Shallow copy: the new object refers to the same InstallingCamera, CameraModel and recovery
     * info. Status changes made to the camera through either object therefore show in both, until
     * update gives one of them another camera.
     */
    public SharedInstallingCamera(SharedInstallingCamera sharedInstallingCamera)
    {
        mCamera = sharedInstallingCamera.mCamera;
        mCameraModel = sharedInstallingCamera.mCameraModel;
        mInstallationModeEnum = sharedInstallingCamera.mInstallationModeEnum;
        mProvisionStartTime = sharedInstallingCamera.mProvisionStartTime;
        mWifiName = sharedInstallingCamera.mWifiName;
        mPostInstallationComplete = sharedInstallingCamera.mPostInstallationComplete;
        mRecoveryInfo = sharedInstallingCamera.mRecoveryInfo;
    }


    /**
     * Starts with an empty camera and model so the forwarding getters need no null checks; the
     * installation mode stays null, which shouldWaitForDdns treats as not VPN.
     */
    public SharedInstallingCamera()
    {
        mCamera = new InstallingCamera();
        mCameraModel = new CameraModel();
    }


    public InstallingCamera getCamera()
    {
        return mCamera;
    }


    public CameraModel getCameraModel()
    {
        return mCameraModel;
    }


    public void setCameraModel(CameraModel cameraModel)
    {
        this.mCameraModel = cameraModel;
    }


    public boolean isInstalledFinished()
    {
        return mCamera.isInstalledFinished();
    }

    public void setInstalledFinished(boolean isInstalledFinished)
    {
        mCamera.setInstalledFinished(isInstalledFinished);
    }

    public boolean isInstallSuccess()
    {
        return mCamera.isInstallSuccess();
    }

    public int getProgress()
    {
        return mCamera.getProgress();
    }


    /**
     * Transforms from [0..1] to [0..100].
     *
     * @param progress 0 - 1
     */
    public void setProgress(int progress)
    {
        mCamera.setProgress(progress * 100);
    }


    public String getDeviceName()
    {
        return mCamera.getDeviceName();
    }


    public void setDeviceName(String deviceName)
    {
        mCamera.setDeviceName(deviceName);
    }


    /**
     * Ensure identifier is uppercase
     *
     * @return identifier uppercase
     */
    public String getIdentifier()
    {
        // Side effect: a null identifier is replaced by an empty string on the camera, so this
        // never returns null and callers can safely call equals or toLowerCase on the result.
        if (mCamera.getIdentifier() == null)
            mCamera.setIdentifier("");

        return mCamera.getIdentifier().toUpperCase();
    }


    /**
     * Ensure the mIdentifier is uppercase
     *
     * @param identifier not uppercase
     */
    public void setIdentifier(String identifier)
    {
        // InstallingCamera.setIdentifier uppercases as well, so the stored value ends up uppercase
        // either way.
        mCamera.setIdentifier(identifier != null ? identifier.toUpperCase() : null);
    }



    public String getModelName()
    {
        // Read from the CameraModel, not from the model name held in the camera.
        return mCameraModel.getModelName();
    }


    public String getStatusMessage()
    {
        return mCamera.getStatusMessage();
    }


    public void setStatusMessage(String statusMessage)
    {
        mCamera.setStatusMessage(statusMessage);
    }


    public String getErrorHandlingMessage()
    {
        return mCamera.getErrorHandlingMessage();
    }


    public String getImageUrl()
    {
        return mCameraModel.getImageUrl();
    }


    public InstallationModeEnum getInstallationModeEnum()
    {
        return mInstallationModeEnum;
    }


    public void setInstallationModeEnum(InstallationModeEnum installationModeEnum)
    {
        this.mInstallationModeEnum = installationModeEnum;
    }


    public void setProvisionStartTime(long utcInMillis)
    {
        mProvisionStartTime = getStringFromProvisioningTime(utcInMillis);
    }


    private String getStringFromProvisioningTime(long utcInMillis)
    {
        // The pattern ends in a numeric zone offset such as +0000 or -0500, and the instant is
        // rendered in the default time zone. Locale.US keeps digits and symbols fixed whatever the
        // user's locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US);
        Date localTime = new Date(utcInMillis);

        return sdf.format(localTime);
    }


    public void setWifiName(String wifiName)
    {
        mWifiName = wifiName;
    }


    public List<PostInstallationStep> getPostInstallationSteps()
    {
        return mCamera.getPostInstallationSteps();
    }


    /**
     * Will return true if there are no Post Installation Steps left to complete or
     * if the value has been explicitly set to true.
     *
     * @return true if the post installation is complete
     */
    public boolean isPostInstallationComplete()
    {
        // Calling this builds the cached step list if needed. Because unsupported steps are
        // filtered out of that list, a camera whose steps are all unsupported counts as complete.
        return mPostInstallationComplete || getPostInstallationSteps().isEmpty();
    }

    public void setPostInstallationComplete(boolean postInstallationComplete)
    {
        this.mPostInstallationComplete = postInstallationComplete;
    }

    public DoorbellRecoveryInfo getRecoveryInfo()
    {
        return mRecoveryInfo;
    }


    public void setRecoveryInfo(DoorbellRecoveryInfo recoveryInfo)
    {
        this.mRecoveryInfo = recoveryInfo;
    }


    public boolean isErrorState()
    {
        return isInstalledFinished() && !isInstallSuccess();
    }


    public boolean isValid()
    {
        // The model name comes from the CameraModel. A missing identifier is turned into an empty
        // string by getIdentifier and so fails this check.
        return !BaseStringUtils.isNullOrEmpty(getDeviceName()) &&
                !BaseStringUtils.isNullOrEmpty(getModelName()) &&
                !BaseStringUtils.isNullOrEmpty(getIdentifier());
    }


    public boolean isAttemptingToRecover()
    {
        // A null recovery info means no recovery is in progress.
        return mRecoveryInfo != null && mRecoveryInfo.showRecoveryInfo();
    }

    public void resetInstallation()
    {
        // Restarts the provisioning clock at the current time and clears progress, the finish flag
        // and the status. The success flag is left as is, but isErrorState becomes false again
        // because the finish flag is false.
        setProvisionStartTime(System.currentTimeMillis());
        setProgress(0);
        setInstalledFinished(false);
        setStatusMessage("");
    }

    /**
     * Creates the cpi xml fragment for this camera.
     *
     * @return cpi fragment
     */
    public String buildInstallingCameraXml()
    {
        // "true" for every mode except VPN_MODE, including a null mode.
        final String wfd = shouldWaitForDdns() ? "true" : "false";
        // Name and model are null-safe and XML-escaped, so a name like A&B is written as
        // dn="A&amp;B". The identifier is escaped too and is never null, while the provision time
        // is inserted as it is.
        final String encodedName = StringEscapeUtils.escapeXml11(Objects.toString(getDeviceName(), ""));
        final String encodedModel = StringEscapeUtils.escapeXml11(Objects.toString(getModelName(), ""));

        return String.format("<cpi dn=\"%s\" id=\"%s\" pst=\"%s\" mn=\"%s\" wfd=\"%s\" />",
                encodedName,
                StringEscapeUtils.escapeXml11(getIdentifier()),
                mProvisionStartTime,
                encodedModel,
                wfd);
    }


    /**
     * @return true unless the camera is being installed in VPN mode
     */
    public boolean shouldWaitForDdns()
    {
        return mInstallationModeEnum != InstallationModeEnum.VPN_MODE;
    }


    /**
     * updates the installing camera but preserves the name
     *
     * @param installingCamera to update
     */
    public void update(InstallingCamera installingCamera)
    {
        // A null argument leaves the current camera in place.
        if (installingCamera == null) return;

        // The name is read before the swap so it can be copied onto the incoming camera. The
        // argument object itself is modified and becomes this object's camera state.
        final String deviceName = getDeviceName();
        this.mCamera = installingCamera;
        installingCamera.setDeviceName(deviceName);
    }


    //region Object Overrides
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;

        if (obj == null || SharedInstallingCamera.class != obj.getClass()) return false;

        SharedInstallingCamera that = (SharedInstallingCamera)obj;

        // Camera equality uses InstallingCamera.equals, which ignores that camera's derived step
        // list and camera list item.
        return mPostInstallationComplete == that.mPostInstallationComplete &&
                Objects.equals(mCamera, that.mCamera) &&
                Objects.equals(mCameraModel, that.mCameraModel) &&
                mInstallationModeEnum == that.mInstallationModeEnum &&
                Objects.equals(mProvisionStartTime, that.mProvisionStartTime) &&
                Objects.equals(mWifiName, that.mWifiName) &&
                Objects.equals(mRecoveryInfo, that.mRecoveryInfo);
    }


    @Override
    public int hashCode()
    {
        return Objects.hash(mCamera, mCameraModel,
                mInstallationModeEnum,
                mProvisionStartTime,
                mWifiName,
                mPostInstallationComplete,
                mRecoveryInfo);
    }
    //endregion


    //region Parcelable stuff

    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.mCamera, flags);
        dest.writeParcelable(this.mCameraModel, flags);
        // The mode is written as its ordinal, with -1 for null, so reordering the
        // InstallationModeEnum constants changes how existing parcels decode.
        dest.writeInt(this.mInstallationModeEnum == null ? -1 : this.mInstallationModeEnum.ordinal());
        dest.writeString(this.mProvisionStartTime);
        dest.writeString(this.mWifiName);
        dest.writeByte(this.mPostInstallationComplete ? (byte)1 : (byte)0);
        dest.writeParcelable(this.mRecoveryInfo, flags);
    }


    protected SharedInstallingCamera(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes, and each nested Parcelable is resolved
        // with its own class loader.
        this.mCamera = in.readParcelable(InstallingCamera.class.getClassLoader());
        this.mCameraModel = in.readParcelable(CameraModel.class.getClassLoader());
        int tmpMInstallationModeEnum = in.readInt();
        // Maps -1 back to null; any other value indexes values() directly.
        this.mInstallationModeEnum = tmpMInstallationModeEnum == -1 ? null : InstallationModeEnum.values()[tmpMInstallationModeEnum];
        this.mProvisionStartTime = in.readString();
        this.mWifiName = in.readString();
        this.mPostInstallationComplete = in.readByte() != 0;
        this.mRecoveryInfo = in.readParcelable(DoorbellRecoveryInfo.class.getClassLoader());
    }
    //endregion
}
