/*
 * Declares the payment type step's two requests to its presenter, refreshing the view and
 * continuing; its client type is AlarmNoClient.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the payment type step.
 */
public interface PaymentTypePresenter extends AlarmPresenter<PaymentTypeView, AlarmNoClient>
{
    void updatePaymentTypeView();

    void continueButtonClicked();
}
