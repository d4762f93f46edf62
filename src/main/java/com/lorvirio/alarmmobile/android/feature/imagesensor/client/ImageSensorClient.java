package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the image sensor root screen, which only needs the camera list.
 */
public interface ImageSensorClient extends AlarmClient
{
    /**
     * @see com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest
     */
    void doImageSensorCameraListRequest(int customerId);
}
