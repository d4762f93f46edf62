package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the image sensor event details screen.
 */
public interface ImageSensorDetailsClient extends AlarmClient
{
    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.DeleteImageSensorEventRequest
     */
    void doDeleteImageSensorEventRequest(int customerId, long imageSensorEventId);
}
