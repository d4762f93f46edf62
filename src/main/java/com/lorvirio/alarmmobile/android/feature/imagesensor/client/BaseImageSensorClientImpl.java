/*
 * Shared client for image sensor screens that builds camera-list and peek requests from the ids it
 * is given and hands them to the inherited request queue. isUpdateRelevant tells the framework
 * which finished requests this client cares about by comparing canonical class names. Subclasses
 * widen that set by calling super and adding their own request classes.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorPeekRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public abstract class BaseImageSensorClientImpl extends AlarmClientImpl implements BaseImageSensorClient
{
    public BaseImageSensorClientImpl(AlarmApplication application,
                                     IRequestProcessor requestProcessor,
                                     AlarmClient.AlarmClientListener clientListener)
    {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public void doImageSensorCameraListRequest(int customerId) {
        ImageSensorCameraListRequest request = new ImageSensorCameraListRequest(customerId);
        queueBaseModelRequest(request);
    }

    @Override
    public void doImageSensorPeekRequest(int customerId, int deviceID, int peekType) {
        // deviceID and peekType are passed through unchanged; the presenter supplies the device
        // and type chosen in the peek-in dialog.
        ImageSensorPeekRequest request = new ImageSensorPeekRequest(customerId, deviceID, peekType);
        queueBaseModelRequest(request);
    }

    @Override
    public boolean isUpdateRelevant(String webserviceRequest) {
        // Matching is by exact canonical class name, so a request subclass would not match; equals
        // is called on the argument, so webserviceRequest must not be null.
        return webserviceRequest.equals(ImageSensorPeekRequest.class.getCanonicalName())
                || webserviceRequest.equals(ImageSensorCameraListRequest.class.getCanonicalName());
    }
}
