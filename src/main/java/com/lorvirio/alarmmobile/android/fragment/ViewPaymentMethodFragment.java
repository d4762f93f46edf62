/*
 * Shows a stored payment method, either bank account or credit card, together with an auto-pay
 * switch, in an MVP fragment whose presenter drives the view. newInstance stores the billing
 * summary in the arguments, and getBillingSummaryResponse reads it back for the presenter. onStart
 * asks the presenter to refresh the view, and the display and switch-state methods here are the
 * view interface it calls back on. Switch touches, the edit menu item and the terms dialog result
 * are all forwarded to the presenter, which can answer by opening the edit screen through
 * startNextView.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodClient;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public class ViewPaymentMethodFragment
        extends AlarmMvpFragment<ViewPaymentMethodClient, ViewPaymentMethodView, ViewPaymentMethodPresenter>
        implements ViewPaymentMethodView {

    private TextView mNicknameTextView;
    private TextView mAccountNumberTextView;
    private ImageView mBankAccountGlyph;
    private View mCreditCardLayout;
    private TextView mNameOnCreditCardTextView;
    private TextView mCreditCardExpDateTextView;
    private Switch mAutoPaySwitch;

    /**
     * The "billing_summary" key must match the one read in getBillingSummaryResponse, or the
     * presenter gets no summary.
     */
    public static ViewPaymentMethodFragment newInstance(GetBillingSummaryResponse billingSummaryResponse) {
        ViewPaymentMethodFragment viewPaymentMethodFragment = new ViewPaymentMethodFragment();

        Bundle args = new Bundle();
        args.putParcelable("billing_summary", billingSummaryResponse);

        viewPaymentMethodFragment.setArguments(args);
        return viewPaymentMethodFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_payment_method_fragment, container, false);

        mNicknameTextView =
                (TextView) view.findViewById(R.id.view_payment_method_nickname_text);
        mAccountNumberTextView =
                (TextView) view.findViewById(R.id.view_payment_method_number_text);
        mBankAccountGlyph =
                (ImageView) view.findViewById(R.id.view_payment_method_bank_glyph);

        mCreditCardLayout =
                view.findViewById(R.id.view_payment_method_credit_card_layout);
        mNameOnCreditCardTextView =
                (TextView) view.findViewById(R.id.view_payment_method_name_on_credit_card_text);
        mCreditCardExpDateTextView =
                (TextView) view.findViewById(R.id.view_payment_method_credit_card_exp_text);
        mAutoPaySwitch = (Switch) view.findViewById(R.id.billing_auto_pay_toggle);

        // A touch listener is used instead of a checked-change listener so the presenter sees the
        // touch before the switch reacts. Only ACTION_DOWN is offered to the presenter, with the
        // checked state as it was before this touch. Returning true consumes the event ahead of
        // the switch's own touch handling, and false leaves it to the switch.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(),
                                                               mAutoPaySwitch.isChecked());
                } else {
                    return false;
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the screen is redrawn from current data each time the fragment
        // becomes visible again, for example after returning from the edit screen.
        getPresenter().updatePaymentMethodView();
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        // The toolbar back arrow gets exactly the same presenter handling as the hardware back
        // button.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_view_payment_method_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The edit item uses Menu.FIRST as its id, and its click only notifies the presenter.
        addMenuItem(menu, Menu.FIRST, R.string.billing_edit, R.drawable.icn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().editMenuButtonClicked();
            }
        });
    }

    @Override
    public GetBillingSummaryResponse getBillingSummaryResponse() {
        // Returns the response that newInstance stored under the same key.
        return (GetBillingSummaryResponse) getArguments().getParcelable("billing_summary");
    }

    @Override
    public void displayBankAccountInfo(String bankNickName, String bankAccountNumber) {
        mNicknameTextView.setText(bankNickName);
        mAccountNumberTextView.setText(bankAccountNumber);
        mBankAccountGlyph.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayCreditCardInfo(String creditCardNickName, String creditCardNumber,
                                      String nameOnCreditCard, String creditCardExpirationDate) {

        mNicknameTextView.setText(creditCardNickName);
        mAccountNumberTextView.setText(creditCardNumber);
        // Only sets the credit card layout to VISIBLE; the bank glyph is left as the layout
        // defines it.
        mCreditCardLayout.setVisibility(View.VISIBLE);
        mNameOnCreditCardTextView.setText(nameOnCreditCard);
        mCreditCardExpDateTextView.setText(creditCardExpirationDate);
    }

    @Override
    public void setAutoPaySwitchEnabled(boolean state) {
        mAutoPaySwitch.setEnabled(state);
    }

    @Override
    public void setAutoPaySwitchChecked(boolean checked) {
        mAutoPaySwitch.setChecked(checked);
    }

    @Override
    public void showAutoPayProgressDialog() {
        // Shown while an auto-pay change is in progress; dismissAutoPayProgressDialog closes it
        // through the active-dialog handling.
        super.showFragmentDialog(DialogFactory.buildEmptyProgressDialog(this));
    }

    @Override
    public void showTermsAndConditionsDialog(String autoPayUrl) {
        // Dialog id 1 must match the id checked in onDialogFinished, or the accept and cancel
        // results are never routed to the presenter.
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(
                this,
                1,
                autoPayUrl,
                new Bundle()));
    }

    @Override
    public void dismissAutoPayProgressDialog() {
        super.dismissActiveDialog();
    }

    @Override
    public void showErrorFromServer(String errorFromBackend) {
        super.showToastFromBackground(errorFromBackend);
    }

    @Override
    public void startNextView() {
        // Opens the edit screen for the same billing summary that this screen shows.
        AddEditPaymentMethodWithSetAutoPayFragment editPaymentWithSetAutoPay =
                AddEditPaymentMethodWithSetAutoPayFragment.newInstance(
                        R.string.billing_title_edit_payment,
                        getBillingSummaryResponse(),
                        2);
        super.startNewFragment(editPaymentWithSetAutoPay, true);
    }

    @Override
    public ViewPaymentMethodPresenter createPresenter() {
        // Each presenter is built with the global application instance.
        return new ViewPaymentMethodPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        // Only dialog id 1, the terms dialog opened above, is handled. Result code 1 counts as
        // accept, and any other code counts as cancel.
        if (dialogId == 1) {
            if (resultCode == 1) {
                getPresenter().termsDialogAcceptClicked(getSelectedCustomerId());
            } else {
                getPresenter().termsDialogCancelClicked();
            }
        }
    }
}
