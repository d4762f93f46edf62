/*
 * Client for a single image sensor event's detail screen; its one action queues a request that
 * deletes an event by customer id and event id, and only that request is reported relevant.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteImageSensorEventRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorDetailsClientImpl extends AlarmClientImpl implements ImageSensorDetailsClient
{
    public ImageSensorDetailsClientImpl(AlarmApplication application,
                                        IRequestProcessor requestProcessor,
                                        AlarmClient.AlarmClientListener clientListener)
    {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public boolean isUpdateRelevant(String webserviceRequest)
    {
        // Calling equals on the class name constant rather than on the argument means a null
        // webserviceRequest simply yields false.
        return DeleteImageSensorEventRequest.class.getCanonicalName().equals(webserviceRequest);
    }

    @Override
    public void doDeleteImageSensorEventRequest(int customerId, long imageSensorEventId)
    {
        // The event id is a long, unlike the int customer and device ids used by the other image
        // sensor requests.
        DeleteImageSensorEventRequest request = new DeleteImageSensorEventRequest(customerId, imageSensorEventId);
        queueBaseModelRequest(request);
    }
}
