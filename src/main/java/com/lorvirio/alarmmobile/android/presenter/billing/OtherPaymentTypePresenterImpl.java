/*
 * Checks a payment method the user has just entered and, when it passes, converts it and moves on
 * to the next screen with the billing summary and amount taken from the view. All state lives in
 * the view, and the presenter reads it only on the continue tap. Its client is an
 * AlarmNoClientImpl built from the application's request processor, with this presenter as
 * listener.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.OtherPaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.PaymentMethodHelper;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class OtherPaymentTypePresenterImpl extends AlarmPresenterImpl<OtherPaymentTypeView, AlarmNoClient>
        implements OtherPaymentTypePresenter
{
    public OtherPaymentTypePresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient()
    {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void continueButtonClicked()
    {
        // Clears messages from an earlier tap first, so only the errors found by this check stay
        // shown.
        getView().hideAllInvalidInputMessages();

        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        String amountToPay = getView().getAmountToPay();
        Bundle newPaymentMethod = getView().getNewPaymentMethod();

        // The helper returns true when the bundle is invalid, after updating the view itself.
        // Returning here keeps an invalid bundle from being converted.
        if (PaymentMethodHelper.updateViewIfPaymentMethodIsInvalid(getView(), newPaymentMethod))
        {
            //payment method is not valid
            return;
        }
        PaymentMethodInfo paymentMethodInfo = BillingUtils.convertToPaymentMethodInfo(newPaymentMethod);
        getView().startNextView(billingSummary, paymentMethodInfo, amountToPay);
    }
}
