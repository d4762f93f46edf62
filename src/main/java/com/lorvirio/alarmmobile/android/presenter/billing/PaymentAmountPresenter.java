/*
 * Declares what the payment amount step's view asks of its presenter: refresh the view, pick one
 * of four amount kinds, or continue; its client type is AlarmNoClient.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentAmountView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the payment amount step.
 */
public interface PaymentAmountPresenter extends AlarmPresenter<PaymentAmountView, AlarmNoClient>
{
    void updatePaymentAmountView();

    void continueButtonClicked();

    void balanceDueSelected();

    void pastDueSelected();

    void totalSelected();

    void otherAmountSelected();
}
