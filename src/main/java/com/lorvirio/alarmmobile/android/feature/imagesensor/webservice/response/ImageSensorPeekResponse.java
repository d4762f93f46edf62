/*
 * Command response carrying a single integer peek status, read and written through a plain getter
 * and setter.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class ImageSensorPeekResponse extends BaseCommandResponse {

    /**
     * Stays 0 until setImageSensorPeekStatus is called.
     */
    private int mImageSensorPeekStatus;

    public int getImageSensorPeekStatus() {
        return mImageSensorPeekStatus;
    }

    public void setImageSensorPeekStatus(int imageSensorPeekStatus) {
        mImageSensorPeekStatus = imageSensorPeekStatus;
    }
}
