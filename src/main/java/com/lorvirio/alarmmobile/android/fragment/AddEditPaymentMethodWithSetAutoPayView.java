/*
 * Contract the auto-pay payment-method presenter uses to drive its screen: showing results,
 * dialogs and progress, setting auto-pay switch state, selecting tabs and registering the two
 * child pages. Payment method types are ints, 0 for bank account and 1 for credit card in the
 * implementing fragment, and the extraArgs bundles carry that type so replies reach the right
 * page.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public interface AddEditPaymentMethodWithSetAutoPayView
		extends AlarmView<AddEditPaymentMethodWithSetAutoPayPresenter>, PaymentMethodView {
	void displayAddEditPaymentMethodAndSetAutoPaySucceeded();
	void displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(String message);
	void displayAddEditPaymentMethodAndSetAutoPayFailed(String message);
	void displayAddEditPaymentMethodFailed(String message);
	void displayAddEditPaymentMethodSucceeded();

	void setAutoPaySwitchEnabled(boolean enable, int paymentMethodType);

	void showTermsAndConditionsDialog(String text, Bundle extraArgs);

	void showReplacePaymentMethodDialog(Bundle extraArgs);
	void showOnePaymentMethodOnlyDialog();
	void showUnSavedChangesDialog();

	void showProgressDialog();
	void dismissActiveProgressDialog();

	GetBillingSummaryResponse getBillingSummary();

	int getUserAction();

	/**
	 * The implementing fragment returns the presenter's answer, so the presenter decides what the
	 * returned flag reports.
	 */
	boolean autoPaySwitchTouched(boolean isChecked, int paymentType);

	void handleErrorFromServer(String errorMessage, Bundle extraArgs);

	void selectTab(int tab);

	void registerBankAccountChildView(BankAccountWithSetAutoPayPageFragment fragment);
	void registerCreditCardChildView(CreditCardWithSetAutoPayPageFragment fragment);
	void unregisterBankAccountChildView();
	void unregisterCreditCardView();
}
