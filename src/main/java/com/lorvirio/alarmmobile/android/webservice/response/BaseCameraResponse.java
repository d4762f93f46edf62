package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * All of the responses associated with the camera can inherit from this one. This
 * allows some common parameters that are shared among all of the messages to reside in
 * the same spot.
 */
public class BaseCameraResponse extends BaseCommandResponse {
    /**
     * The status of the camera's ability to handle this request
     */
    private int mCameraRequestStatus;

    /**
     * Shared by camera responses and copied over when responses are merged.
     */
    public int getCameraRequestStatus() {
        return mCameraRequestStatus;
    }

    public void setCameraRequestStatus(int cameraRequestStatus) {
        this.mCameraRequestStatus = cameraRequestStatus;
    }
}
