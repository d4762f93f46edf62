/*
 * Command response carrying one integer image sensor event status through a getter and setter.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class ImageSensorUploadResponse extends BaseCommandResponse {
    /**
     * Stays 0 until setImageSensorEventStatus is called.
     */
    private int mImageSensorEventStatus;

    public int getImageSensorEventStatus() {
        return mImageSensorEventStatus;
    }

    public void setImageSensorEventStatus(int imageSensorEventStatus) {
        mImageSensorEventStatus = imageSensorEventStatus;
    }
}
