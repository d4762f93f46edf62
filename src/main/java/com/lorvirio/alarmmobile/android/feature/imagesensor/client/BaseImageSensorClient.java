package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client shared by the image sensor tab screens: camera list and peek-in requests.
 */
public interface BaseImageSensorClient extends AlarmClient
{
    /**
     * @see com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest
     */
    void doImageSensorCameraListRequest(int customerId);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorPeekRequest
     */
    void doImageSensorPeekRequest(int customerId, int deviceID, int peekType);
}
