/*
 * Shows the outcome of a payment: confirmed or declined text, the formatted amount, the
 * authorization number on success, and the masked account or card number with its nickname. Every
 * value comes from the arguments set in newInstance and is read back by small getters when needed.
 * A backend error dialog is shown only while a stored flag is true, and showDialog sets it to
 * false. Both the done menu item and the back button clear the back stack and open a fresh billing
 * summary.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class PaymentConfirmationFragment extends AlarmFragment {

    private TextView mPaymentConfirmationText;
    private TextView mAmountText;
    private View mAuthLayout;
    private TextView mAuthorizationText;
    private TextView mPaymentMethodUsedText;

    /**
     * Each getter reads the bundle filled by newInstance, so the values survive recreation; a
     * missing boolean key reads as false.
     */
    private boolean isPaymentSuccess(){
        return getArguments().getBoolean("payment_succeeded");
    }
    private String getCurrencyCode() {
        return getArguments().getString("currency_code");
    }

    private String getAmount() {
        return getArguments().getString("amount");
    }

    private String getAuthorizationNumber() {
        return getArguments().getString("authorization_number");
    }

    private PaymentMethodInfo getPaymentMethodUsed() {
        return getArguments().getParcelable("payment_method_used");
    }

    private boolean isShowErrorDialog() {
        return getArguments().getBoolean("show_error_dialog");
    }

    private String getBackendErrorMessage(){
        return getArguments().getString("backend_error_message");
    }

    /**
     * Creates a new instance of PaymentConfirmationFragment
     * @param backendErrorMessage Error message the backend set when payment fails
     * @return PaymentConfirmationFragment
     */
    public static PaymentConfirmationFragment newInstance(boolean paymentSucceeded, String currencyCode,
                                                          String amount, String authorizationNum,
                                                          PaymentMethodInfo paymentMethodUsed,
                                                          boolean isShowDialog, String backendErrorMessage) {
        Bundle args = new Bundle();
        args.putBoolean("payment_succeeded", paymentSucceeded);
        args.putString("currency_code", currencyCode);
        args.putString("amount", amount);
        args.putString("authorization_number", authorizationNum);
        args.putParcelable("payment_method_used", paymentMethodUsed);
        args.putBoolean("show_error_dialog", isShowDialog);
        args.putString("backend_error_message", backendErrorMessage);

        PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.payment_confirmation_fragment, container, false);

        mPaymentConfirmationText = (TextView) rootView.findViewById(R.id.payment_confirmation_text);
        mAmountText = (TextView) rootView.findViewById(R.id.amount_text);
        mAuthLayout = rootView.findViewById(R.id.authorization_layout);
        mAuthorizationText = (TextView) rootView.findViewById(R.id.authorization_num_text);
        mPaymentMethodUsedText = (TextView) rootView.findViewById(R.id.payment_method_used_text);

        // Formats the raw amount string with the screen locale and the stored currency code.
        mAmountText.setText(BillingUtils.formatCurrency(getLocale(), getCurrencyCode(), getAmount()));

        String msg;
        // On success the authorization number is filled in; on decline its whole row is hidden
        // instead.
        if (isPaymentSuccess()) {
            msg = getString(R.string.billing_payment_confirmed);
            mPaymentConfirmationText.setText(msg);
            msg = getAuthorizationNumber();
            mAuthorizationText.setText(msg);
            
        } else {
            msg = getString(R.string.billing_payment_declined);
            mPaymentConfirmationText.setText(msg);
            mAuthLayout.setVisibility(View.GONE);
        }

        // Expects the payment method argument to be set; its type chooses which stored number is
        // displayed, and for any other type neither number is used.
        PaymentMethodInfo paymKethod = getPaymentMethodUsed();
        String paymentNum = "";
        // Payment method type 0 is ACH, 1 is credit card.
        if (paymKethod.getPaymentMethodType() == 0) {
            paymentNum = paymKethod.getAchAccountNumber();
        } else if(paymKethod.getPaymentMethodType() == 1) {
            paymentNum = paymKethod.getCreditCardNumber();
        }

        // The chosen number is masked before being joined with the nickname for display.
        paymentNum = BillingUtils.maskNumber(paymentNum, false);
        msg = BillingUtils.formatPaymentMethod(getPaymentMethodUsed().getNickname(), paymentNum);
        mPaymentMethodUsedText.setText(msg);

        // Shows the backend message only while the flag is true; showDialog clears it.
        if (isShowErrorDialog()) showDialog(getBackendErrorMessage());

        return rootView;
    }

    @Override
    public int getTitleResource() {
        // The title follows the same success flag as the confirmation text.
        return isPaymentSuccess() ? R.string.billing_title_payment_confirmed : R.string.billing_title_payment_declined;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Use a checkmark icon to signal completing payment, regardless of payment status.
        addMenuItem(menu, 1, R.string.billing_done, R.drawable.icn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the back button.
                returnToBillingSummaryFragment();
            }
        });
    }

    @Override
    public boolean handleBackButton() {
        // Returns true to consume the back press, sending the user to a fresh summary rather than
        // the previous payment screen.
        returnToBillingSummaryFragment();
        return true;
    }

    private void showDialog(String backendErrorMessage) {
        showGenericFragmentDialog(backendErrorMessage);
        // Writing false into the arguments means a later onCreateView, such as after recreation,
        // finds no pending dialog and does not show the same error twice.
        getArguments().putBoolean("show_error_dialog", false);
    }

    /**
     * Clears the back stack, then opens BillingSummaryFragment.
     */
    private void returnToBillingSummaryFragment() {
        // Clearing first means back from the new summary does not return to the payment screens.
        getAlarmActivity().clearBackStack();
        startNewFragment(BillingSummaryFragment.newInstance(new Bundle()), true);
    }
}
