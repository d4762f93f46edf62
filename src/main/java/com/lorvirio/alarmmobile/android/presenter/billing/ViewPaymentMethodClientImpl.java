/*
 * Turns auto-pay changes and terms lookups from the payment method presenter into
 * SetAutoPayRequest and GetTermsRequest objects and queues them through the inherited
 * AlarmClientImpl methods. isUpdateRelevant reports that only those two request types' results
 * concern this client.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetAutoPayRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * MVP client for the ViewPaymentMethodPresenter.
 */
public class ViewPaymentMethodClientImpl extends AlarmClientImpl implements ViewPaymentMethodClient {

    /**
     * Creates a new ViewPaymentMethodClientImpl
     *
     * @param alarmApplication alarm application
     * @param processor        request processor
     * @param clientListener   client listener
     */
    public ViewPaymentMethodClientImpl(AlarmApplication alarmApplication, IRequestProcessor processor,
                                       AlarmClient.AlarmClientListener clientListener) {
        super(alarmApplication, processor, clientListener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Compares canonical class names, so only the two request types return true, and null or
        // any other name returns false.
        return (SetAutoPayRequest.class.getCanonicalName().equals(requestClassName) ||
                GetTermsRequest.class.getCanonicalName().equals(requestClassName));
    }

    @Override
    public void doSetAutoAutoPayRequest(int accountId, boolean autoPayEnabled, Bundle extras) {
        SetAutoPayRequest request = new SetAutoPayRequest(accountId, autoPayEnabled);
        // The extras bundle, holding the requested auto-pay state, is queued with the request so
        // the presenter can read that state back in onUpdate.
        queueBaseModelRequest(request, extras);
    }

    @Override
    public void doGetTermsRequest(int accountId) {
        GetTermsRequest request = new GetTermsRequest(accountId);
        // Terms lookups carry no extras, so the single-argument queue overload is used and the
        // response handler works from the response alone.
        queueBaseModelRequest(request);
    }
}
