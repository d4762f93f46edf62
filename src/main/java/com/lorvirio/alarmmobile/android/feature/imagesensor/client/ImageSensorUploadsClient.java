package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;

/**
 * Client of the uploads tab: upload event history and upload commands.
 */
public interface ImageSensorUploadsClient extends BaseImageSensorClient
{
    /**
     * @see com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadEventHistoryRequest
     */
    void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest
     */
    void doImageSensorUploadRequest(int customerId, long imageSensorEventId);
}
