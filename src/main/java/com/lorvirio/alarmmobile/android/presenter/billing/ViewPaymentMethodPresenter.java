package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.ViewPaymentMethodView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the saved payment method screen.
 */
public interface ViewPaymentMethodPresenter extends AlarmPresenter<ViewPaymentMethodView, ViewPaymentMethodClient> {
    void updatePaymentMethodView();

    void editMenuButtonClicked();

    boolean handleBackButton();

    void termsDialogAcceptClicked(int accountId);

    void termsDialogCancelClicked();

    /**
     * @return true when the touch is handled by the presenter
     */
    boolean autoPaySwitchTouched(int accountId, boolean autoPayEnabled);
}
