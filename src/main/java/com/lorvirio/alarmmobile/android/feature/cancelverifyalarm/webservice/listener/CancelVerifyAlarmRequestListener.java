/*
 * Handles a successful cancel or verify reply by copying its cancelable alarm into the cached
 * get-response, then either starting polling or finishing normally. The verify flag given at
 * construction is passed to the polling manager, so polling follows the same action.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.CancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class CancelVerifyAlarmRequestListener extends BaseModelRequestListener<CancelVerifyAlarmResponse> {

    private boolean mIsVerify = false;

    public CancelVerifyAlarmRequestListener(final CancelVerifyAlarmRequest request, final AlarmApplication application, final boolean isVerify) {
        super(request, application);

        mIsVerify = isVerify;
    }

    @Override
    protected void notifyTokenValid(CancelVerifyAlarmResponse response) {
        // The cached response is updated on both branches, before the polling decision.
        GetCancelVerifyAlarmResponse getVerifyResponse = mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
        getVerifyResponse.setCancelableAlarm(response.getCancelableAlarm());

        // While polling starts, the base success notification is not sent from here.
        if (response.shouldPoll()) {
            mApplication.getUberPollingManager().startPollingCancelVerifyAlarm(getCustomerId(), mIsVerify);
        } else {
            super.notifyTokenValid(response);
        }
    }
}
