/*
 * Contract between the payment-type presenter and its screen: it supplies the billing summary and
 * amount to pay, navigates to the next step, and lets the bank account and credit card child pages
 * register.
 */
package com.lorvirio.alarmmobile.android.fragment;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public interface OtherPaymentTypeView extends AlarmView<OtherPaymentTypePresenter>, PaymentMethodView
{
    @NonNull
    GetBillingSummaryResponse getBillingSummary();
    void startNextView(GetBillingSummaryResponse getBillingSummaryResponse, PaymentMethodInfo paymentMethodInfo, String amountToPay);
    /**
     * Register and unregister calls pair up per child page, and the view holds whatever was
     * registered last, or null after unregistering.
     */
    void registerBankAccountChildView(BankAccountPageFragment bankAccountPageFragment);
    void registerCreditCardChildView(CreditCardPageFragment creditCardPageFragment);
    void unregisterBankAccountChildView();
    void unregisterCreditCardView();
    String getAmountToPay();
    void continueWithBankAccount();
    void continueWithCreditCard();
}
