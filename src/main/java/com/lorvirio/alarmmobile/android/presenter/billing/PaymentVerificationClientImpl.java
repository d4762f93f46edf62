/*
 * Turns the payment-verification presenter's calls into queued web requests. One request fetches
 * the terms for an account. The other makes a one-time payment that may also add or edit a payment
 * method and set auto-pay. It also tells the base client which finished requests this presenter
 * listens for.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OneTimePayWithAddEditPayMethAndSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class PaymentVerificationClientImpl extends AlarmClientImpl implements PaymentVerificationClient
{
    public PaymentVerificationClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener presenterListener)
    {
        super(application, requestProcessor, presenterListener);
    }

    /**
     * The presenter's account id is passed to the request as its customer id.
     */
    @Override
    public void doGetTermsRequest(int accountId)
    {
        // Queued without a bundle, unlike the payment request, so the presenter handles the terms
        // response from the response alone.
        queueBaseModelRequest(new GetTermsRequest(accountId));
    }

    @Override
    public void doOneTimePayWithAddEditPayMethAndSetAutoPayRequest(int accountId, PaymentMethodInfo paymentMethodInfo,
                                                                   boolean acceptTerms, boolean enrollInAutoPay,
                                                                   String amountCurrencyCode, String paymentAmount,
                                                                   boolean useExistingPayMeth,
                                                                   boolean savePaymentMethodForFuture,
                                                                   Bundle bundle)
    {
        // The bundle travels with the request and comes back to the presenter's onUpdate with the
        // response. This is how the payment details reach the confirmation screen.
        queueBaseModelRequest(
                new OneTimePayWithAddEditPayMethAndSetAutoPayRequest(accountId, paymentMethodInfo,
                        acceptTerms, enrollInAutoPay, amountCurrencyCode, paymentAmount,
                        useExistingPayMeth, savePaymentMethodForFuture),
                bundle
        );
    }

    @Override
    public boolean isUpdateRelevant(String request)
    {
        // Matches by canonical class name, so only updates for these two request types are passed
        // on.
        return OneTimePayWithAddEditPayMethAndSetAutoPayRequest.class.getCanonicalName().equals(request)
                || GetTermsRequest.class.getCanonicalName().equals(request);
    }
}
