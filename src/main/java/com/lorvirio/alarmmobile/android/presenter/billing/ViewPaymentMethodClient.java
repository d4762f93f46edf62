package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the saved payment method screen.
 */
public interface ViewPaymentMethodClient extends AlarmClient {
    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.SetAutoPayRequest
     */
    void doSetAutoAutoPayRequest(int accountId, boolean autoPayEnabled, Bundle extras);

    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest
     */
    void doGetTermsRequest(int accountId);
}
