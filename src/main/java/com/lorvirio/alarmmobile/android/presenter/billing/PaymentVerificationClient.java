package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Client of the payment verification step.
 */
public interface PaymentVerificationClient extends AlarmClient
{
    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest
     */
    void doGetTermsRequest(int accountId);

    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.OneTimePayWithAddEditPayMethAndSetAutoPayRequest
     */
    void doOneTimePayWithAddEditPayMethAndSetAutoPayRequest(int accountId, PaymentMethodInfo paymentMethodInfo,
                                                            boolean acceptTerms, boolean enrollInAutoPay,
                                                            String amountCurrencyCode, String paymentAmount,
                                                            boolean useExistingPayMeth, boolean savePaymentMethodForFuture,
                                                            Bundle bundle);
}
