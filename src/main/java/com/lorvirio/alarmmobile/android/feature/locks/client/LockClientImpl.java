/*
 * Sends lock commands and filters updates for the lock feature. isUpdateRelevant accepts only
 * updates whose canonical name is that of LocksListRequest. updateLockUnlockState logs the event
 * first, then wraps the one device id in a list. It builds the request and queues it together with
 * a listener that receives the same request, list and state, plus the "Dashboard" label.
 */
package com.lorvirio.alarmmobile.android.feature.locks.client;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class LockClientImpl extends AlarmClientImpl implements LockClient
{
    public LockClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener clientListener)
    {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public boolean isUpdateRelevant(String canonicalName)
    {
        // A null canonicalName throws NullPointerException here, because equals is called on it.
        return canonicalName.equals(LocksListRequest.class.getCanonicalName());
    }

    @Override
    public void updateLockUnlockState(int lockState, int selectedCustomerId, int selectedDeviceId)
    {
        ADCAnalyticsUtilsActions.logLockEvent(lockState, mViewMetricLocation);
        ArrayList<Integer> lockIds = new ArrayList<>();
        // The one-element list is shared by the request and its listener, so both see the same
        // device ids.
        lockIds.add(selectedDeviceId);
        LockUnlockLocksRequest request = new LockUnlockLocksRequest(selectedCustomerId, lockIds, lockState, true);
        queueBaseModelRequest(request, new LockUnlockLocksRequestListener(request, mAlarmApplication, lockIds, lockState, "Dashboard"));
    }
}
