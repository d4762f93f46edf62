package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.AddEditPaymentMethodWithSetAutoPayView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the add/edit payment method screen, with its autopay switches.
 */
public interface AddEditPaymentMethodWithSetAutoPayPresenter
        extends AlarmPresenter<AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayClient> {
    void saveMenuButtonClicked(int customerId);

    void replacePaymentMethodButtonClicked(int customerId, Bundle newPaymentMethod);

    boolean handleBackButton();

    /**
     * @return true when the touch is handled by the presenter
     */
    boolean autoPaySwitchTouched(int customerId, boolean isNewChecked, int clickedSwitchPosition, Bundle newPaymentMethod);

    void pageSelected(int selectedPageIndex, boolean wasSelectedProgrammatically);
}
