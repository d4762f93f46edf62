/*
 * Client for the doorbell screen. It fetches a customer's doorbell camera list, with or without a
 * maximum video height and width, by queuing a GetDoorbellCameraListRequest, and it accepts
 * updates only for that request type.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * Implementation of the doorbell client.
 */
public class DoorbellClientImpl extends AlarmClientImpl implements DoorbellClient{
    public DoorbellClientImpl(AlarmApplication application, IRequestProcessor processor, AlarmClient.AlarmClientListener listener) {
        super(application, processor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // requestName must be non-null, since equals is called on it. Only the canonical name of
        // GetDoorbellCameraListRequest matches.
        return requestName.equals(GetDoorbellCameraListRequest.class.getCanonicalName());
    }

    @Override
    public void getDoorbellCameraList(int customerId)
    {
        queueBaseModelRequest(new GetDoorbellCameraListRequest(customerId));
    }

    @Override
    public void getDoorbellCameraList(int customerId, int maxHeight, int maxWidth)
    {
        // DoorbellPresenterImpl supplies these values from ResolutionCapabilitiesHelper in the
        // same height-then-width order.
        queueBaseModelRequest(new GetDoorbellCameraListRequest(customerId, maxHeight, maxWidth));
    }

}
