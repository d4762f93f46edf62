/*
 * Declares how PaymentTypePresenter talks to the payment type screen. It reads the billing summary
 * and the amount carried over from the amount step, asks which of the two choices is checked, and
 * leaves through one of the two start calls.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * View contract of the payment step where the saved payment method or another one is chosen.
 */
public interface PaymentTypeView extends AlarmView<PaymentTypePresenter>
{
    GetBillingSummaryResponse getBillingSummary();

    String getAmountToPay();

    void showPaymentMethodOnRecord(String paymentTypeOnRecord, String accountNumber);

    boolean isPaymentMethodOnRecordChecked();
    boolean isOtherPaymentMethodChecked();

    /**
     * Only the on-record route passes a PaymentMethodInfo on.
     */
    void startPaymentVerificationView(GetBillingSummaryResponse billingSummary, PaymentMethodInfo selectedPaymentMethodInfo, String amountToPay);
    void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String amountToPay);
}
