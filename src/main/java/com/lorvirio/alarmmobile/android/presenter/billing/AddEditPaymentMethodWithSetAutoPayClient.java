package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Client of the add/edit payment method screen.
 */
public interface AddEditPaymentMethodWithSetAutoPayClient extends AlarmClient {
    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest
     */
    void doGetTermsRequest(int customerId, Bundle userData);

    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest
     */
    void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo newPaymentMethodInfo,
                                                     boolean isEnrollmentChanged, boolean enableAutoPay, Bundle userData);
}
