/*
 * Uploads client that, on top of the shared camera-list and peek requests, queues an upload event
 * history query filtered by an ImageFilter and a request to upload one event's image. Its
 * relevance check accepts the base pair plus both of these request types, so one listener receives
 * history, upload, camera-list and peek results.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadEventHistoryRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorUploadsClientImpl extends BaseImageSensorClientImpl implements ImageSensorUploadsClient
{
    public ImageSensorUploadsClientImpl(AlarmApplication application,
                                        IRequestProcessor requestProcessor,
                                        AlarmClient.AlarmClientListener clientListener)
    {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter)
    {
        // Takes the same arguments as the gallery client's history request but builds a separate
        // request class, which is what isUpdateRelevant below matches on.
        ImageSensorUploadEventHistoryRequest request = new ImageSensorUploadEventHistoryRequest(customerId, imageFilter);
        queueBaseModelRequest(request);
    }

    @Override
    public void doImageSensorUploadRequest(int customerId, long imageSensorEventId)
    {
        // Targets a single event by its long id for the given customer.
        ImageSensorUploadRequest request = new ImageSensorUploadRequest(customerId, imageSensorEventId);
        queueBaseModelRequest(request);
    }

    @Override
    public boolean isUpdateRelevant(String webserviceRequest) {
        // The order of the three checks does not change the result; only the base check, which
        // calls equals on the argument, can fail on a null name.
        return super.isUpdateRelevant(webserviceRequest)
                || (ImageSensorUploadEventHistoryRequest.class.getCanonicalName().equals(webserviceRequest))
                || (ImageSensorUploadRequest.class.getCanonicalName().equals(webserviceRequest));
    }
}
