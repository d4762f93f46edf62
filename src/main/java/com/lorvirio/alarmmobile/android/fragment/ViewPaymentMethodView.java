/*
 * Declares how ViewPaymentMethodPresenter drives the saved payment method screen. It reads the
 * billing summary, shows either bank account or credit card details, and controls the autopay
 * switch with its progress and terms dialogs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * View contract of the saved payment method screen, with its autopay switch.
 */
public interface ViewPaymentMethodView extends AlarmView<ViewPaymentMethodPresenter> {
    GetBillingSummaryResponse getBillingSummaryResponse();

    void displayBankAccountInfo(String bankNickName, String bankAccountNumber);

    void displayCreditCardInfo(String creditCardNickName, String creditCardNumber, String nameOnCreditCard,
                               String creditCardExpirationDate);

    /**
     * Enabled and checked are set separately, so the presenter controls whether the switch
     * responds apart from the state it shows.
     */
    void setAutoPaySwitchEnabled(boolean state);

    void setAutoPaySwitchChecked(boolean checked);

    void showAutoPayProgressDialog();

    void dismissAutoPayProgressDialog();

    void showTermsAndConditionsDialog(String autoPayUrl);

    void showErrorFromServer(String errorFromBackend);

    /**
     * Opens the edit screen of the saved payment method.
     */
    void startNextView();
}
