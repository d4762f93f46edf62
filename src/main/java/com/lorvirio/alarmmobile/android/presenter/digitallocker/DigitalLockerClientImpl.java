/*
 * Client for the digital locker screen. It fetches one customer's locker items by queuing a
 * GetDigitalLockerRequest, and it accepts updates only for that request type.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetDigitalLockerRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class DigitalLockerClientImpl extends AlarmClientImpl implements DigitalLockerClient {
    public DigitalLockerClientImpl(AlarmApplication application, IRequestProcessor processor, AlarmClient.AlarmClientListener listener) {
        super(application, processor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Returns true only for the canonical name of GetDigitalLockerRequest. Because equals is
        // called on that constant, a null requestName gives false.
        return GetDigitalLockerRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void requestItems(int customerId) {
        // The customer id is passed through unchanged; the presenter skips the call when the id is
        // -1.
        queueBaseModelRequest(new GetDigitalLockerRequest(customerId));
    }
}
