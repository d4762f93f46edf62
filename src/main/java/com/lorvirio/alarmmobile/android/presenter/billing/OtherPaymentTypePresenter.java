package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.OtherPaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the step where a new payment method is typed in for a one time payment.
 */
public interface OtherPaymentTypePresenter extends AlarmPresenter<OtherPaymentTypeView, AlarmNoClient>
{
    void continueButtonClicked();
}
