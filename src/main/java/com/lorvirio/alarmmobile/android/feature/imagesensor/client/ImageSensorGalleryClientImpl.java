/*
 * Gallery client that adds an event history request, filtered by an ImageFilter, on top of the
 * shared camera-list and peek requests. Its relevance check accepts the base class's two request
 * types plus the gallery request.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorGalleryRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorGalleryClientImpl extends BaseImageSensorClientImpl implements ImageSensorGalleryClient
{
    public ImageSensorGalleryClientImpl(AlarmApplication application,
                                        IRequestProcessor requestProcessor,
                                        AlarmClient.AlarmClientListener clientListener)
    {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter)
    {
        // The filter's dates and item limit were fixed when it was built from a filter type, so
        // changing the range means building a new ImageFilter.
        ImageSensorGalleryRequest request = new ImageSensorGalleryRequest(customerId, imageFilter);
        queueBaseModelRequest(request);
    }
    @Override
    public boolean isUpdateRelevant(String webserviceRequest) {
        // The base check runs first and calls equals on the argument, so a null name fails there
        // before the null-tolerant gallery comparison is reached.
        return super.isUpdateRelevant(webserviceRequest) || (ImageSensorGalleryRequest.class.getCanonicalName().equals(webserviceRequest));
    }
}
