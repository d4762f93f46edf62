/*
 * Pairs a camera's MAC address and error message with its CameraModel in a BaseResponse subclass.
 * It defines value equality over those three fields and offers a copy constructor.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class CameraOfSelectedModel extends BaseResponse
{
    @Nullable
    private String mMacAddress;
    @Nullable
    private String mErrorMessage;
    @Nullable
    private CameraModel mCameraModel;

    @Nullable
    public String getMacAddress()
    {
        return mMacAddress;
    }

    public void setMacAddress(@Nullable String macAddress)
    {
        mMacAddress = macAddress;
    }

    @Nullable
    @Override
    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    /**
     * The message is kept in this class's own field, which is the one equals and hashCode compare.
     */
    @Override
    public void setErrorMessage(@Nullable String errorMessage)
    {
        mErrorMessage = errorMessage;
    }

    @Nullable
    public CameraModel getCameraModel()
    {
        return mCameraModel;
    }

    public void setCameraModel(@Nullable CameraModel cameraModel)
    {
        mCameraModel = cameraModel;
    }

    /**
     * Returns an empty string instead of null when no model is set, though a set model's own name
     * may still be null.
     */
    @Nullable
    public String getModelName()
    {
        return mCameraModel != null ? mCameraModel.getModelName() : "";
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

        CameraOfSelectedModel that = (CameraOfSelectedModel) obj;

        if (mMacAddress != null ? !mMacAddress.equals(that.mMacAddress) : that.mMacAddress != null)
        {
            return false;
        }
        if (mErrorMessage != null ? !mErrorMessage.equals(that.mErrorMessage) : that.mErrorMessage != null)
        {
            return false;
        }
        return mCameraModel != null ? mCameraModel.equals(that.mCameraModel) : that.mCameraModel == null;

    }

    @Override
    public int hashCode()
    {
        // Combines the three field hashes with the multiplier 31, using 0 for each null field,
        // over the same fields equals checks.
        int result = mMacAddress != null ? mMacAddress.hashCode() : 0;
        result = 31 * result + (mErrorMessage != null ? mErrorMessage.hashCode() : 0);
        result = 31 * result + (mCameraModel != null ? mCameraModel.hashCode() : 0);
        return result;
    }

    public CameraOfSelectedModel(){}

    /**
     * Copies the three fields by reference, so the copy shares the same CameraModel instance; only
     * these three fields are taken from the source.
     */
    public CameraOfSelectedModel(CameraOfSelectedModel selectedModel)
    {
        mMacAddress = selectedModel.mMacAddress;
        mErrorMessage = selectedModel.mErrorMessage;
        mCameraModel = selectedModel.mCameraModel;
    }
}
