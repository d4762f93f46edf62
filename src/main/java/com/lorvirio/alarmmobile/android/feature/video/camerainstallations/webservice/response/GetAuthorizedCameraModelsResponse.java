/*
 * Holds the list of camera models returned by GetAuthorizedCameraModels. Equality and hashing
 * depend only on that list.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Response for the GetAuthorizedCameraModels request.
 */
public class GetAuthorizedCameraModelsResponse extends BaseResponse {
    private ArrayList<CameraModel> mCameraModelList;

    public ArrayList<CameraModel> getCameraModelList() {
        return mCameraModelList;
    }

    public void setCameraModelList(ArrayList<CameraModel> cameraModelList) {
        mCameraModelList = cameraModelList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact class comparison makes an instance of any subclass unequal to this class.
        if (obj == null || GetAuthorizedCameraModelsResponse.class != obj.getClass()) {
            return false;
        }

        GetAuthorizedCameraModelsResponse other = (GetAuthorizedCameraModelsResponse) obj;

        // Only the model list is compared, and two null lists count as equal; any state held by
        // BaseResponse is ignored.
        return mCameraModelList != null ? mCameraModelList.equals(other.mCameraModelList) : other.mCameraModelList == null;

    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, which matches equals treating two null lists as equal.
        return mCameraModelList != null ? mCameraModelList.hashCode() : 0;
    }
}
