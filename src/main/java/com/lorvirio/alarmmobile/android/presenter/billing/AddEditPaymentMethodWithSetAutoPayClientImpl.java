/*
 * Builds the two requests of the add or edit payment method screen and queues each with a userData
 * Bundle supplied by the caller. doGetTermsRequest asks for a customer's terms.
 * doAddEditPaymentMethodWithSetAutoPayRequest sends the new method together with the chosen auto
 * pay state and whether enrollment changes. isUpdateRelevant admits only responses to these two
 * request classes.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class AddEditPaymentMethodWithSetAutoPayClientImpl extends AlarmClientImpl implements AddEditPaymentMethodWithSetAutoPayClient {

    public AddEditPaymentMethodWithSetAutoPayClientImpl(AlarmApplication alarmApplication,
                                                        IRequestProcessor requestProcessor,
                                                        AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);

    }

    public void doGetTermsRequest(int customerId, Bundle userData) {
        GetTermsRequest request = new GetTermsRequest(customerId);
        queueBaseModelRequest(request, userData);
    }

    /**
     * The presenter also stores isEnrollmentChanged and enableAutoPay in userData and reads them
     * back from there when the response arrives, not from the request.
     */
    public void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId,
                                                            PaymentMethodInfo newPaymentMethodInfo,
                                                            boolean isEnrollmentChanged,
                                                            boolean enableAutoPay,
                                                            Bundle userData) {
        AddEditPaymentMethodWithSetAutoPayRequest request = new AddEditPaymentMethodWithSetAutoPayRequest(customerId,
                newPaymentMethodInfo, isEnrollmentChanged, enableAutoPay);

        queueBaseModelRequest(request, userData);
    }

    /**
     * Matching is on the exact canonical name string, so a subclass of either request would not
     * count as relevant.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return  AddEditPaymentMethodWithSetAutoPayRequest.class.getCanonicalName().equals(requestClassName)
                || GetTermsRequest.class.getCanonicalName().equals(requestClassName);
    }
}
