package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentVerificationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the payment verification step.
 */
public interface PaymentVerificationPresenter extends AlarmPresenter<PaymentVerificationView, PaymentVerificationClient>
{
    void updatePaymentVerificationView();

    void savePaymentChecked();

    void savePaymentUnchecked();

    void cancelSavePaymentDialogClicked();

    void replaceSavePaymentDialogClicked();

    /**
     * @return true when the touch is handled by the presenter
     */
    boolean autoPaySwitchTouched(int accountId, boolean isChecked);

    void confirmPaymentButtonClicked(int accountId);

    boolean handleBackButton();
}
