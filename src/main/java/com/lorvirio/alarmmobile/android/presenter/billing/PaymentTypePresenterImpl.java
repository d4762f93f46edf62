/*
 * Shows the payment method saved in the billing summary as a nickname plus a masked number. On
 * continue, it sends the user either to verification with that saved method or to entering a
 * different one. The summary and the amount to pay are read from the view on each call.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public class PaymentTypePresenterImpl extends AlarmPresenterImpl<PaymentTypeView, AlarmNoClient> implements PaymentTypePresenter
{
    public PaymentTypePresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    public void updatePaymentTypeView()
    {
        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        // Type and nickname are read from the summary's payment method info, so the summary is
        // expected to hold one.
        int paymentMethodType = billingSummary.getPaymentMethodInfo().getPaymentMethodType();
        String methodNickname = billingSummary.getPaymentMethodInfo().getNickname();

        // type 0: bank account, type 1: credit card
        String paymentMethodOnRecord = "";
        // Any type other than the two handled leaves the number empty, and that empty string is
        // what gets masked and shown.
        if (paymentMethodType == 0)
        {
            paymentMethodOnRecord = billingSummary.getPaymentMethodInfo().getAchAccountNumber();
        }
        else if (paymentMethodType == 1)
        {
            paymentMethodOnRecord = billingSummary.getPaymentMethodInfo().getCreditCardNumber();
        }

        String maskedPaymentMethodNumber = BillingUtils.maskNumber(paymentMethodOnRecord, false);
        getView().showPaymentMethodOnRecord(methodNickname, maskedPaymentMethodNumber);
    }

    @Override
    public void continueButtonClicked()
    {
        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        String amountToPay = getView().getAmountToPay();
        // If neither option is checked, the tap does nothing.
        if (getView().isPaymentMethodOnRecordChecked())
        {
            // The method passed on is the summary's own object, so verification can compare the
            // selection against the summary with equals.
            getView().startPaymentVerificationView(billingSummary, billingSummary.getPaymentMethodInfo(), amountToPay);
        }
        else if (getView().isOtherPaymentMethodChecked())
        {
            getView().startOtherPaymentTypeView(billingSummary, amountToPay);
        }
    }

    @Override
    protected AlarmNoClient createClient()
    {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
