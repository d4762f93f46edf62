/*
 * Holds the camera item list and remaining-upload count from an image sensor web service call. The
 * second constructor builds the same shape from a dashboard response, taking over its token status
 * and camera item list.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetImageSensorCameraListResponse extends BaseResponse {

    private int mRemainingImageUploads;

    /**
     * Null after the default constructor until setImageSensorCameraItems runs, so the getter can
     * return null.
     */
    private ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;

    public GetImageSensorCameraListResponse() {
        // default ctor
    }

    /**
     * Copies the dashboard's token status and the reference to its item list. The remaining upload
     * count is set to 0 rather than read from the dashboard response.
     */
    public GetImageSensorCameraListResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        setImageSensorCameraItems(response.getImageSensorCameraItems());
        setRemainingImageUploads(0);
    }

    public ArrayList<ImageSensorCameraItem> getImageSensorCameraItems() {
        return mImageSensorCameraItems;
    }

    public int getRemainingImageUploads() {
        return mRemainingImageUploads;
    }

    public void setImageSensorCameraItems(ArrayList<ImageSensorCameraItem> imageSensorCameraItems) {
        mImageSensorCameraItems = imageSensorCameraItems;
    }

    public void setRemainingImageUploads(int remainingImageUploads) {
        mRemainingImageUploads = remainingImageUploads;
    }
}
