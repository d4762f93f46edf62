/*
 * Declares the calls between PaymentVerificationPresenter and the verification screen. Getters
 * return the data handed over by the earlier steps and the user's inputs. The set, show and hide
 * calls drive the save and autopay options, the nickname field and the dialogs.
 * startPaymentConfirmationView passes on everything the confirmation screen needs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * View contract of the last payment step: the payment is reviewed, the new payment method may be
 * saved and autopay turned on, and the payment is confirmed.
 */
public interface PaymentVerificationView extends AlarmView<PaymentVerificationPresenter>
{
    /**
     * The first three getters return what PaymentTypeView.startPaymentVerificationView passed
     * along; the amount stays a String throughout the payment flow.
     */
    GetBillingSummaryResponse getBillingSummary();
    PaymentMethodInfo getSelectedPaymentMethodInfo();
    String getAmountToPay();
    String getAccountNicknameInput();

    boolean isSavePayMethodForFutureChecked();
    boolean isAutoPaySwitchOn();

    void displayAmount(String amountToPay);
    void displayCreditCardInfo(String accountNumber);
    void displayBankAccountInfo(String accountNumber);
    void displayPaymentAuthorization();

    void setSavePaymentMethodCheckBox(boolean checked);
    void showOptionToSaveNewPayment(boolean shouldDisplay);
    void showOptionToEnrollInAutoPay();
    void hideOptionToEnrollInAutoPay();
    void setAutoPaySwitchEnabled(boolean isEnabled);
    void setAutoPaySwitchChecked(boolean checked);
    void setConfirmPaymentButtonEnabled(boolean isEnabled);

    void showPaymentMethodNicknameContainerView();
    void hidePaymentMethodNicknameContainerView();
    void showPaymentMethodNicknameIsEmpty();
    void hideAllInvalidInputMessages();

    void showTermsAndConditionsDialog(String dialogMessage);
    void showReplacePaymentMethodDialog();
    void showProcessingPaymentDialog();
    void showProgressDialog();
    void dismissActiveProgressDialog();

    void showErrorFromServer(String message);
    void showLocalError();

    /**
     * The confirmation gets the autopay choice, the amount and the nickname typed in. It also gets
     * whether the primary payment method is replaced, along with primaryPaymentLast4.
     */
    void startPaymentConfirmationView(boolean isAutoPayChecked, String amountToPay, String primaryPaymentMethodAccountNumber,
                                      String userSpecifiedNickName, PaymentMethodInfo selectedPaymentMethodInfo,
                                      boolean replacePrimaryPayment, String primaryPaymentLast4);
}
