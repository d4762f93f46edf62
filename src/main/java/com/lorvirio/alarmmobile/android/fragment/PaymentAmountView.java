/*
 * Declares the two-way contract between PaymentAmountPresenter and the amount screen. The
 * presenter reads the billing summary and which radio button is checked, fills in the amounts and
 * currency symbol, and moves to the next step with the chosen amount as a String. The four
 * is...Checked queries match the four amount choices.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * View contract of the first payment step, where the amount to pay is chosen: balance due, past
 * due, total or another amount.
 */
public interface PaymentAmountView extends AlarmView<PaymentAmountPresenter>
{
    GetBillingSummaryResponse getBillingSummary();

    boolean isBalanceDueChecked();
    boolean isPastDueChecked();
    boolean isTotalChecked();
    boolean isOtherAmountChecked();

    void displayBalanceDue(String dateDue, String amount);
    void displayPastDue(String dateDue, String amount);
    void displayTotal(String dateDue, String amount);
    void displayOtherAmountCurrencySymbol(String symbol);

    String getOtherAmount();

    /**
     * The two next-step calls share one signature, the billing summary and the amount as text, so
     * the route is chosen by which call is made.
     */
    void startPaymentTypeView(GetBillingSummaryResponse billingSummary, String amount);
    void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String amount);

    void showLocalError();

    void setBalanceDueRadioButton(boolean checked);
    void setPastDueRadioButton(boolean checked);
    void setOtherAmountRadioButton(boolean checked);

    void showPastDueAlert();
    void showToastMessage(String message);
    void setContinueButtonEnabled(boolean enable);
}
