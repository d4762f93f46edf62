/*
 * Client for the main image sensor screen that only fetches the camera list: it queues a
 * camera-list request for a customer and reports only that request as relevant. It extends
 * AlarmClientImpl directly, not the base image sensor client, so it has no peek request.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorClientImpl extends AlarmClientImpl implements ImageSensorClient
{
    public ImageSensorClientImpl(AlarmApplication application,
                                 IRequestProcessor requestProcessor,
                                 AlarmClient.AlarmClientListener clientListener)
    {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public boolean isUpdateRelevant(String webserviceRequest) {
        // Returns false for every other request name, including the peek request the base image
        // sensor client handles.
        return webserviceRequest.equals(ImageSensorCameraListRequest.class.getCanonicalName());
    }

    @Override
    public void doImageSensorCameraListRequest(int customerId) {
        ImageSensorCameraListRequest request = new ImageSensorCameraListRequest(customerId);
        queueBaseModelRequest(request);
    }
}
