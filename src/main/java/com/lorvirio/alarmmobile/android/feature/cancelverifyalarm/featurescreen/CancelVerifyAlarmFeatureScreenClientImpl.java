/*
 * Sends the cancel/verify request for a customer and declares which request names count as updates
 * for this client. The request's verify flag comes from the screen kind. The same flag is also
 * given to the response listener queued alongside the request.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.listener.CancelVerifyAlarmRequestListener;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.CancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/***
 * Request client for handling Cancel/Verify requests
 */

public class CancelVerifyAlarmFeatureScreenClientImpl extends AlarmClientImpl implements CancelVerifyAlarmFeatureScreenClient
{
    public CancelVerifyAlarmFeatureScreenClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener)
    {
        super(application, requestProcessor, alarmClientListener);
    }

    @Override
    public boolean isUpdateRelevant(String requestName)
    {
        // Matches request names by canonical class name, so only the get request and the
        // cancel/verify request are relevant.
        return GetCancelVerifyAlarmRequest.class.getCanonicalName().equals(requestName) || CancelVerifyAlarmRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void doCancelVerifyRequest(int customerId, CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum)
    {
        // Only CONFIRM_ALARM produces a verify. Every other kind, including FALSE_ALARM and
        // UNKNOWN, builds the request with shouldVerify false.
        boolean shouldVerify = (cancelVerifyFeatureScreenEnum == CancelVerifyFeatureScreenEnum.CONFIRM_ALARM);
        CancelVerifyAlarmRequest request = new CancelVerifyAlarmRequest(customerId, shouldVerify);
        this.queueBaseModelRequest(request, new CancelVerifyAlarmRequestListener(request, mAlarmApplication, shouldVerify));
    }
}
