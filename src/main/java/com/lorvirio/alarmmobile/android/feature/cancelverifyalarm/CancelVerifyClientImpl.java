/*
 * Alarm client that passes the application, request processor and listener unchanged to
 * AlarmClientImpl and narrows which requests concern it. isUpdateRelevant returns true only when
 * the given name equals the canonical class name of GetCancelVerifyAlarmRequest.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class CancelVerifyClientImpl extends AlarmClientImpl implements AlarmClient {

    public CancelVerifyClientImpl(AlarmApplication alarmApplication,
                                  IRequestProcessor webApiProcessor,
                                  AlarmClient.AlarmClientListener clientListener) {
        super(alarmApplication, webApiProcessor, clientListener);
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Compares against the fully qualified name, so a simple class name never matches, and
        // calling equals on the constant side keeps a null requestName from throwing.
        return GetCancelVerifyAlarmRequest.class.getCanonicalName().equals(requestName);
    }
}
