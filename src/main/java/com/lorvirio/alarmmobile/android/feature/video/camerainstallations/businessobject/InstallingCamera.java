/*
 * Holds the state of one camera being installed and carries it between Android components as a
 * Parcelable. That state covers the finish and success flags, progress, names, identifier,
 * messages and the restart and retry permissions. Post-installation steps arrive as a list of
 * wrappers. The usable step list is built lazily from those wrappers through the step factory,
 * keeps only supported steps, and is cached until a new wrapper list is set. Only the wrappers are
 * parceled and compared, so the cached steps are rebuilt on demand after unparceling.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepFactory;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepWrapper;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InstallingCamera implements Parcelable
{

    /**
     * Rebuilds instances through the protected Parcel constructor, which must read fields in the
     * same order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<InstallingCamera> CREATOR = new Parcelable.Creator<InstallingCamera>()
    {
        public InstallingCamera createFromParcel(Parcel source)
        {
            return new InstallingCamera(source);
        }


        public InstallingCamera[] newArray(int size)
        {
            return new InstallingCamera[size];
        }
    };

    private boolean                        mIsInstalledFinished;
    private boolean                        mIsInstallSuccess;
    /**
     * Progress is 0-100 representing %
     */
    private int                            mProgress;
    private String                         mDeviceName;
    private String                         mIdentifier;
    private String                         mModelName;
    private String                         mStatusMessage;
    private String                         mErrorHandlingMessage;
    private boolean                        mCanRestartInstallation;
    private boolean                        mCanRetryInstallation;
    /**
     * Cache derived from mPostInstallationStepsWrapper, where null means not yet built or
     * invalidated; it is never parceled and never compared in equals.
     */
    private List<PostInstallationStep>     mPostInstallationSteps;
    /**
     * Raw step descriptions and the list that is actually parceled and compared; it may stay null
     * until getPostInstallationStepsWrapper first reads it.
     */
    private List<PostInstallationStepWrapper>     mPostInstallationStepsWrapper;
    /**
     * Parceled, but left out of equals and hashCode.
     */
    private CameraListItem                 mCameraListItem;

    //region Object Overrides
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null || InstallingCamera.class != obj.getClass())
        {
            return false;
        }

        InstallingCamera installingCamera = (InstallingCamera)obj;

        // Compares the flags, the progress, the strings and the wrapper list, so two cameras that
        // differ only in mCameraListItem or the cached steps are equal. A null wrapper list and an
        // empty one compare unequal, and reading the steps turns null into empty.
        return mIsInstalledFinished == installingCamera.mIsInstalledFinished
                && mIsInstallSuccess == installingCamera.mIsInstallSuccess
                && mProgress == installingCamera.mProgress
                && mCanRestartInstallation == installingCamera.mCanRestartInstallation
                && mCanRetryInstallation == installingCamera.mCanRetryInstallation
                && Objects.equals(mDeviceName, installingCamera.mDeviceName)
                && Objects.equals(mIdentifier, installingCamera.mIdentifier)
                && Objects.equals(mModelName, installingCamera.mModelName)
                && Objects.equals(mStatusMessage, installingCamera.mStatusMessage)
                && Objects.equals(mErrorHandlingMessage, installingCamera.mErrorHandlingMessage)
                && Objects.equals(mPostInstallationStepsWrapper, installingCamera.mPostInstallationStepsWrapper);
    }


    @Override
    public int hashCode()
    {
        // Hashes exactly the fields that equals compares, which keeps the two consistent.
        return Objects.hash(mIsInstalledFinished,
                mIsInstallSuccess,
                mProgress,
                mDeviceName,
                mIdentifier,
                mModelName,
                mStatusMessage,
                mErrorHandlingMessage,
                mCanRestartInstallation,
                mCanRetryInstallation,
                mPostInstallationStepsWrapper);
    }
    //endregion


    public boolean isInstalledFinished()
    {
        return mIsInstalledFinished;
    }


    public void setInstalledFinished(boolean mIsInstalledFinished)
    {
        this.mIsInstalledFinished = mIsInstalledFinished;
    }


    public boolean isInstallSuccess()
    {
        return mIsInstallSuccess;
    }


    public void setInstallSuccess(boolean mIsInstallSuccess)
    {
        this.mIsInstallSuccess = mIsInstallSuccess;
    }


    public int getProgress()
    {
        return mProgress;
    }


    public void setProgress(int progress)
    {
        // Scales the argument by 100, so 1 is stored as 100 and 0 stays 0; getProgress returns the
        // scaled value.
        this.mProgress = progress * 100;
    }


    public String getDeviceName()
    {
        return mDeviceName;
    }


    public void setDeviceName(String deviceName)
    {
        this.mDeviceName = deviceName;
    }


    public String getIdentifier()
    {
        return mIdentifier;
    }


    public void setIdentifier(String identifier)
    {
        // Stored uppercased so identifiers match other uppercased ones regardless of input case,
        // e.g. "ab12" becomes "AB12"; null stays null.
        this.mIdentifier = identifier != null ? identifier.toUpperCase() : null;
    }


    public void setModelName(String modelName)
    {
        this.mModelName = modelName;
    }


    public String getStatusMessage()
    {
        return mStatusMessage;
    }


    public void setStatusMessage(String statusMessage)
    {
        this.mStatusMessage = statusMessage;
    }


    public String getErrorHandlingMessage()
    {
        return mErrorHandlingMessage;
    }


    public void setErrorHandlingMessage(String errorHandlingMessage)
    {
        this.mErrorHandlingMessage = errorHandlingMessage;
    }


    public boolean canRestartInstallation()
    {
        return mCanRestartInstallation;
    }


    public void setCanRestartInstallation(boolean canRestartInstallation)
    {
        this.mCanRestartInstallation = canRestartInstallation;
    }


    public boolean canRetryInstallation()
    {
        return mCanRetryInstallation;
    }


    public void setCanRetryInstallation(boolean canRetryInstallation)
    {
        this.mCanRetryInstallation = canRetryInstallation;
    }

    public CameraListItem getCameraListItem()
    {
        return mCameraListItem;
    }

    public void setCameraListItem(CameraListItem cameraListItem)
    {
        this.mCameraListItem = cameraListItem;
    }


    public List<PostInstallationStep> getPostInstallationSteps()
    {
        // Built on the first request and reused afterwards; setPostInstallationStepsWrapper resets
        // it to null so the next call rebuilds from the new wrappers.
        if (mPostInstallationSteps == null)
        {
            mPostInstallationSteps = createPostInstallationStepList();
        }

        return mPostInstallationSteps;
    }

    /**
     * Turns each wrapper into a step through the factory, passing the wrapper's type and web view
     * item, and keeps the wrappers' order. An empty or null wrapper list gives an empty result.
     */
    private List<PostInstallationStep> createPostInstallationStepList() {
        List<PostInstallationStep> result = new ArrayList<>();

        for (final PostInstallationStepWrapper wrapper : getPostInstallationStepsWrapper()) {
            final PostInstallationStep postInstallationStep =
                    new PostInstallationStepFactory().createPostInstallationStep(
                            wrapper.getPostInstallationStepType(), wrapper.getWebViewItem());

            // Unsupported steps are dropped here, so they never appear in the returned list, and
            // SharedInstallingCamera.isPostInstallationComplete treats them as done.
            if (postInstallationStep.isSupported()) {
                result.add(postInstallationStep);
            }
        }

        return result;
    }

    private List<PostInstallationStepWrapper> getPostInstallationStepsWrapper() {

        // Stores an empty list in the field in place of null, so the loop above needs no null
        // check.
        if (mPostInstallationStepsWrapper == null) {
            mPostInstallationStepsWrapper = new ArrayList<>();
        }

        return mPostInstallationStepsWrapper;
    }


    public void setPostInstallationStepsWrapper(List<PostInstallationStepWrapper> postInstallationSteps)
    {
        // Invalidates anything previously built
        mPostInstallationSteps = null;
        // Keeps the caller's list itself, so later changes to that list alter what the next
        // rebuild sees.
        mPostInstallationStepsWrapper = postInstallationSteps;
    }

    public boolean isErrorState()
    {
        // True only once installation has finished without success; an unfinished install is never
        // an error, whatever mIsInstallSuccess holds.
        return mIsInstalledFinished && !mIsInstallSuccess;
    }

    public InstallingCamera()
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
        // Each boolean goes out as one byte, 1 or 0, and the read side treats any non-zero byte as
        // true. The field order here is the wire format and must match the Parcel constructor.
        dest.writeByte(this.mIsInstalledFinished ? (byte)1 : (byte)0);
        dest.writeByte(this.mIsInstallSuccess ? (byte)1 : (byte)0);
        dest.writeInt(this.mProgress);
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mIdentifier);
        dest.writeString(this.mModelName);
        dest.writeString(this.mStatusMessage);
        dest.writeString(this.mErrorHandlingMessage);
        dest.writeByte(this.mCanRestartInstallation ? (byte)1 : (byte)0);
        dest.writeByte(this.mCanRetryInstallation ? (byte)1 : (byte)0);
        // Only the wrappers are written, and the derived step list is rebuilt after reading. A
        // null list is written as a null marker and comes back as null.
        dest.writeTypedList(this.mPostInstallationStepsWrapper);
        dest.writeParcelable(this.mCameraListItem, flags);
    }

    protected InstallingCamera(Parcel in)
    {
        this.mIsInstalledFinished = in.readByte() != 0;
        this.mIsInstallSuccess = in.readByte() != 0;
        this.mProgress = in.readInt();
        this.mDeviceName = in.readString();
        this.mIdentifier = in.readString();
        this.mModelName = in.readString();
        this.mStatusMessage = in.readString();
        this.mErrorHandlingMessage = in.readString();
        this.mCanRestartInstallation = in.readByte() != 0;
        this.mCanRetryInstallation = in.readByte() != 0;
        this.mPostInstallationStepsWrapper = in.createTypedArrayList(PostInstallationStepWrapper.CREATOR);
        // Uses CameraListItem's class loader so the parcel can resolve that type.
        this.mCameraListItem = in.readParcelable(CameraListItem.class.getClassLoader());
    }
}
