/*
 * Declares what a BillingSummaryPresenter can call on its screen, with the AlarmView type
 * parameter tying the two together. Every value passed in is an already formatted String, so
 * number and date formatting stays outside this contract.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenter;

/**
 * View contract of the billing summary screen: the balance card, the payment method and autopay
 * card, and the errors.
 */
public interface BillingSummaryView extends AlarmView<BillingSummaryPresenter>
{
    void showCardViews();

    /**
     * These are alternatives: the balance is shown either as due or as past due, each with its due
     * date.
     */
    void displayBalanceDue(String balanceDue, String balanceDueDate);
    void displayBalancePastDue(String totalBalance, String balanceDueDate);

    void displayCreditCardInfo(String creditCardName, String creditCardNumber);
    void displayBankAccountInfo(String bankName, String bankNumber);

    void showPaymentSettingsCard();
    void showNoPaymentMethodCard();
    void hideEditPaymentMethodCards();

    void displayAutoPayOn(String nextAutoPayDate);
    void displayAutoPayOff(String nextAutoPayDate);

    void showErrorFromServer(String message);
    void showLocalError();
    void dismissProgressIndicator();
}
