package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;

/**
 * Client of the image gallery tab.
 */
public interface ImageSensorGalleryClient extends BaseImageSensorClient
{
    /**
     * @see com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorGalleryRequest
     */
    void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter);
}
