/*
 * Lets the user choose a payment amount from four options: balance due, past due, total balance,
 * or a typed other amount. The choice is then handed to a presenter. Each option is a row view
 * whose tag holds its radio button. Clicking a row, or touching the amount field, checks that
 * button, and onCheckedChanged unchecks the rest and tells the presenter which option was picked.
 * The presenter fills in amounts and dates through the display methods, reads the selection back
 * through the is...Checked methods and getOtherAmount, and on continue opens the next payment-type
 * screen. The checked position survives recreation through saved instance state and is reapplied
 * in onStart after the presenter refreshes the view.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenterImpl;
import com.lorvirio.alarmmobile.android.view.CurrencyAmountEditText;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public class PaymentAmountFragment extends AlarmMvpFragment<AlarmNoClient,
        PaymentAmountView, PaymentAmountPresenter> implements PaymentAmountView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Row ids in a fixed order; the index of each id is the index used in mLayoutButtons and
     * mRadioButtons, so index 3, the last, is the other-amount row that the rest of the class
     * refers to by number.
     */
    private int[] mLayoutButtonIds = { R.id.balance_due_layout_button, R.id.past_due_layout_button,
            R.id.total_balance_layout_button, R.id.other_amount_layout_button};
    private View[] mLayoutButtons = new View[mLayoutButtonIds.length];
    private RadioButton[] mRadioButtons = new RadioButton[mLayoutButtonIds.length];
    /**
     * Index of the radio button to recheck in onStart, as restored from saved state; -1 means
     * nothing is to be rechecked.
     */
    private int mRadioButtonPos = -1;

    private CurrencyAmountEditText mOtherAmountEditText;
    private TextView mOtherAmountCurrencySymbol;
    private Button mContinueButton;
    private TextView mBalanceDueAmountText;
    private TextView mBalanceDueDateText;
    private TextView mPastDueAmountText;
    private TextView mPastDueDateText;
    private ImageView mPastDueGlyph;
    private TextView mTotalAmountText;
    private TextView mTotalDueDateText;

    /**
     * Stores the billing summary under the argument key that getBillingSummary reads back, so the
     * summary is still there after the fragment is recreated.
     */
    public static PaymentAmountFragment newInstance(GetBillingSummaryResponse billingSummary) {
        PaymentAmountFragment fragment = new PaymentAmountFragment();
        Bundle args = new Bundle();
        args.putParcelable("billing_summary", billingSummary);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.payment_amount_fragment, container, false);
        // Each row gets its radio button as its view tag, which onClick casts back to check it,
        // and each radio button reports to onCheckedChanged; keeping only one button checked is
        // left to uncheckPreviousRadioButtons.
        for (int i = 0; i < mLayoutButtonIds.length; i++) {
            mLayoutButtons[i] = rootView.findViewById(mLayoutButtonIds[i]);
            mRadioButtons[i] = (RadioButton) mLayoutButtons[i].findViewById(R.id.amount_radio_button);
            mLayoutButtons[i].setTag(mRadioButtons[i]);
            mRadioButtons[i].setOnCheckedChangeListener(this);
            mLayoutButtons[i].setOnClickListener(this);
        }

        mOtherAmountCurrencySymbol = (TextView) rootView.findViewById(R.id.other_amount_currency_symbol_text);
        mOtherAmountEditText = (CurrencyAmountEditText) rootView.findViewById(R.id.other_amount_edit_text);
        // Needs the arguments from newInstance to be present, since the currency code comes from
        // the billing summary; a currency error raised by the field opens the generic billing
        // error dialog.
        mOtherAmountEditText.setCurrency(getLocale(), getBillingSummary().getCurrencyCode(), new CurrencyAmountEditText.OnErrorListener() {
            @Override
            public void onError() {
               showGenericFragmentDialog(getString(R.string.billing_generic_error));
            }
        });

        // Tags the amount field with the last radio button, so touching the field selects the
        // other-amount option.
        mOtherAmountEditText.setTag(mRadioButtons[mLayoutButtonIds.length - 1]);
        mOtherAmountEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the initial press checks the button; returning false leaves the event to
                // the field itself so it still takes focus and places the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((RadioButton) view.getTag()).setChecked(true);
                }
                return false;
            }
        });


        mContinueButton = (Button) rootView.findViewById(R.id.continue_button);
        mContinueButton.setText(R.string.billing_payment_amount_continue);
        mContinueButton.setOnClickListener(this);

        ((TextView) mLayoutButtons[0].findViewById(R.id.amount_title)).setText(R.string.billing_balance_due);
        // Rows 0 to 2 reuse one row layout, so each title, amount and date view is looked up
        // inside its own row; row 1 also holds the glyph used by showPastDueAlert.
        mBalanceDueAmountText = (TextView) mLayoutButtons[0].findViewById(R.id.amount_text);
        mBalanceDueDateText = (TextView) mLayoutButtons[0].findViewById(R.id.amount_due_date_text);

        ((TextView) mLayoutButtons[1].findViewById(R.id.amount_title)).setText(R.string.billing_balance_past_due);
        mPastDueAmountText = (TextView) mLayoutButtons[1].findViewById(R.id.amount_text);
        mPastDueDateText = (TextView) mLayoutButtons[1].findViewById(R.id.amount_due_date_text);
        mPastDueGlyph = (ImageView) mLayoutButtons[1].findViewById(R.id.past_due_glyph);

        ((TextView) mLayoutButtons[2].findViewById(R.id.amount_title)).setText(R.string.billing_total_balance);
        mTotalAmountText = (TextView) mLayoutButtons[2].findViewById(R.id.amount_text);
        mTotalDueDateText = (TextView) mLayoutButtons[2].findViewById(R.id.amount_due_date_text);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter refreshes the amounts first, then the saved selection is reapplied;
        // checking the button runs onCheckedChanged, so the presenter is told the option again,
        // and for position 3 the keyboard is shown.
        getPresenter().updatePaymentAmountView();

        if (mRadioButtonPos > -1) mRadioButtons[mRadioButtonPos].setChecked(true);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads the position written by onSaveInstanceState; the key is absent when no button
            // was checked, which yields -1.
            mRadioButtonPos = savedInstanceState.getInt("save_instance_checked_radio_button_pos", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mRadioButtons == null) return;

        // Writes the index of the first checked button and stops there; if none is checked, no
        // position is saved.
        for (int i = 0; i < mRadioButtons.length; i++) {
            if (mRadioButtons[i] != null && mRadioButtons[i].isChecked()) {
                outState.putInt("save_instance_checked_radio_button_pos", i);
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the amount field that may hold focus still exists.
        super.hideKeyboard();

        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Row clicks check the radio button stored in the row's tag; the continue button defers to
        // the presenter, which reads the selection back through this view.
        switch (view.getId()) {
            case R.id.balance_due_layout_button:
            case R.id.past_due_layout_button:
            case R.id.total_balance_layout_button:
            case R.id.other_amount_layout_button:
                ((RadioButton) view.getTag()).setChecked(true);
                break;
            case R.id.continue_button:
                getPresenter().continueButtonClicked();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking events are ignored, so the setChecked(false) calls made by
        // uncheckPreviousRadioButtons re-enter here and do nothing.
        if (isChecked) {
            RadioButton radioButton = (RadioButton) compoundButton;
            // Clears the other three buttons first so exactly one option stays checked.
            uncheckPreviousRadioButtons(radioButton);

            // Handle other amount checked differently than other radio buttons.
            if (radioButton == mRadioButtons[3]) {
                getPresenter().otherAmountSelected();
                showKeyboard();
            }
            else {
                // Choosing a fixed amount drops focus from the amount field and hides the keyboard
                // before the presenter is told which option was picked.
                clearOtherAmountEditTextFocus();

                if (radioButton == mRadioButtons[0]) {
                    getPresenter().balanceDueSelected();
                }
                else if (radioButton == mRadioButtons[1]) {
                    getPresenter().pastDueSelected();
                }
                else if (radioButton == mRadioButtons[2]) {
                    getPresenter().totalSelected();
                }
            }
        }
    }

    @Override
    public GetBillingSummaryResponse getBillingSummary(){
        // Returns the summary stored by newInstance; the argument bundle must already be set.
        return  getArguments().getParcelable("billing_summary");
    }

    @Override
    public boolean isBalanceDueChecked() {
        // Indexes 0 to 3 follow the order of mLayoutButtonIds.
        return mRadioButtons[0].isChecked();
    }

    @Override
    public boolean isPastDueChecked() {
        return mRadioButtons[1].isChecked();
    }

    @Override
    public boolean isTotalChecked() {
        return mRadioButtons[2].isChecked();
    }

    @Override
    public boolean isOtherAmountChecked() {
        return mRadioButtons[3].isChecked();
    }

    @Override
    public void displayBalanceDue(String dateDue, String amount) {
        mBalanceDueDateText.setText(dateDue);
        mBalanceDueAmountText.setText(amount);
    }

    @Override
    public void displayPastDue(String dateDue, String amount) {
        mPastDueDateText.setText(dateDue);
        mPastDueAmountText.setText(amount);
    }

    @Override
    public void displayTotal(String dateDue, String amount) {
        mTotalDueDateText.setText(dateDue);
        mTotalAmountText.setText(amount);
    }

    @Override
    public void displayOtherAmountCurrencySymbol(String symbol) {
        mOtherAmountCurrencySymbol.setText(symbol);
    }

    @Override
    public String getOtherAmount() {
        return mOtherAmountEditText.getAmount();
    }

    @Override
    public void startPaymentTypeView(GetBillingSummaryResponse billingSummary, String amount) {
        // Both start methods pass the same summary and amount; which screen opens is decided by
        // the presenter.
        super.startNewFragment(PaymentTypeFragment.newInstance(billingSummary, amount), true);
    }

    @Override
    public void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String amount) {
        super.startNewFragment(OtherPaymentTypeFragment.newInstance(billingSummary, amount), true);
    }

    @Override
    public void showLocalError() {
        // Closes this screen, then shows the generic billing error as a toast.
        super.finishFragment();
        super.showToastFromBackground(R.string.billing_generic_error);
    }

    @Override
    public void setBalanceDueRadioButton(boolean checked) {
        // Checking a button here also runs onCheckedChanged, so the presenter receives the
        // matching selected callback.
        mRadioButtons[0].setChecked(checked);
    }

    @Override
    public void setPastDueRadioButton(boolean checked) {
        mRadioButtons[1].setChecked(checked);
    }

    @Override
    public void setOtherAmountRadioButton(boolean checked) {
        mRadioButtons[3].setChecked(checked);
    }

    @Override
    public void showPastDueAlert() {
        // Colors the row 1 amount in the past-due color and shows its glyph; nothing in this class
        // resets either.
        mPastDueAmountText.setTextColor(getResources().getColor(R.color.balance_past_due_color));
        mPastDueGlyph.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToastMessage(String message) {
        showToastFromBackground(message);
    }

    @Override
    public void setContinueButtonEnabled(boolean enable) {
        mContinueButton.setEnabled(enable);
    }

    @Override
    public PaymentAmountPresenter createPresenter() {
        return new PaymentAmountPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    private void uncheckPreviousRadioButtons(RadioButton radioButton) {
        // Compares by reference, so every button except the given one is set unchecked.
        for (RadioButton otherRadioButton : mRadioButtons) {
            if (otherRadioButton != radioButton) {
                otherRadioButton.setChecked(false);
            }
        }
    }

    /**
     * Clears focus for other amount edit text box. Also hides keyboard.
     */
    private void clearOtherAmountEditTextFocus() {
        mOtherAmountEditText.clearFocus();
        super.hideKeyboard();
    }

    private void showKeyboard() {
        mOtherAmountEditText.requestFocus();
        // Focus is requested at once, but the soft keyboard is requested 40 ms later through the
        // field's handler; the activity check skips the request if no activity is attached by
        // then.
        mOtherAmountEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAlarmActivity() != null ) {
                    InputMethodManager imm = (InputMethodManager) getAlarmActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mOtherAmountEditText, 0);
                }
            }
        }, 40);

    }

    @Override
    public int getTitleResource() {
        return R.string.billing_title_payment_amount;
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
    public boolean hasTitle() {
        return true;
    }

}
