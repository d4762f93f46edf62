package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * MVP Fragment which extends AlarmMvpFragment, it primarily controls the view for customers to choose a payment type
 * to pay their bill.
 * <p>
 * It requires the billing summary and the amount to pay to be included in its arguments, see {@link #newInstance}.
 */
public class PaymentTypeFragment extends AlarmMvpFragment<AlarmNoClient, PaymentTypeView, PaymentTypePresenter> implements
        PaymentTypeView, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    // Layout associated with the "on record" payment method button
    private RelativeLayout mPayMethOnRecordLayoutButton;
    // Layout associated with "other payment method" payment button
    private RelativeLayout mOtherPayMethLayoutButton;
    // Radio button associated with the "on record" payment method button
    private RadioButton mPayMethOnRecordRadioButton;
    // Radio button associated with "other payment method" payment button
    private RadioButton mOtherPayMethRadioButton;
    // Array of radio buttons whose checked state is kept in the instance state across layout changes
    private RadioButton[] mRadioButtons = new RadioButton[2];
    // Button to continue to the next view once a payment type is selected
    private Button mContinueButton;
    // Text for "on record" payment method information
    private TextView mPayMethOnRecordText;
    // Text that holds pay method number associated with "on record" payment method button
    private TextView mPayMethNumberText;
    // Container associated with "on record" payment method information and the associated radio buttons
    private View mPaymentOptionsContainer;
    // Instance state key for the position of the checked radio button
    private static final String SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS = "save_instance_checked_radio_button_pos";
    // Stores Radio Buttons int position if checked
    private int mRadioButtonPos = -1;

    /**
     * Creates a new instance of a PaymentTypeFragment with the passed in parameters.
     *
     * @param billingSummary - Holds information associated with the customer's billing
     * @param amountToPay - Amount to be paid by the customer
     */
    public static PaymentTypeFragment newInstance(GetBillingSummaryResponse billingSummary, String amountToPay)
    {
        // The argument keys used here must match the ones read back in getBillingSummary and
        // getAmountToPay, or those getters return null.
        PaymentTypeFragment paymentTypeFragment = new PaymentTypeFragment();

        Bundle args = new Bundle();

        args.putParcelable("billing_summary", billingSummary);
        args.putString("amount_to_pay", amountToPay);

        paymentTypeFragment.setArguments(args);

        return paymentTypeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.payment_type_fragment, container, false);

        mPayMethOnRecordLayoutButton = (RelativeLayout) view.findViewById(R.id.payment_method_on_record_layout_button);
        mPayMethOnRecordRadioButton = (RadioButton) view.findViewById(R.id.payment_method_on_record_radio_button);
        // The array index is what gets saved in the instance state, so the order must stay fixed:
        // 0 is the "on record" button and 1 is "other payment method". Reordering would restore
        // the wrong selection.
        mRadioButtons[0] = mPayMethOnRecordRadioButton;

        mOtherPayMethLayoutButton = (RelativeLayout) view.findViewById(R.id.other_payment_method_layout_button);
        mOtherPayMethRadioButton = (RadioButton) view.findViewById(R.id.other_payment_method_radio_button);
        mRadioButtons[1] = mOtherPayMethRadioButton;

        // Each layout button is tagged with its radio button so onClick can check it
        mPayMethOnRecordLayoutButton.setTag(mPayMethOnRecordRadioButton);
        mOtherPayMethLayoutButton.setTag(mOtherPayMethRadioButton);

        mContinueButton = (Button) view.findViewById(R.id.continue_button);
        mContinueButton.setText(R.string.billing_payment_amount_continue);

        mPayMethOnRecordText = (TextView) view.findViewById(R.id.payment_method_on_record_text);
        mPayMethNumberText = (TextView) view.findViewById(R.id.payment_method_number_text);
        mPaymentOptionsContainer = view.findViewById(R.id.payment_options_container);

        // These radio buttons are kept mutually exclusive only by this listener and
        // uncheckPreviousRadioButtons. Removing the listener from either button would allow both
        // to be checked at once.
        mPayMethOnRecordRadioButton.setOnCheckedChangeListener(this);
        mOtherPayMethRadioButton.setOnCheckedChangeListener(this);

        mPayMethOnRecordLayoutButton.setOnClickListener(this);
        mOtherPayMethLayoutButton.setOnClickListener(this);

        mContinueButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // The presenter may check the "on record" button here through showPaymentMethodOnRecord.
        // The restored selection is applied afterwards so the user's earlier choice wins over that
        // default.
        getPresenter().updatePaymentTypeView();

        // -1 means no selection was saved, so the presenter's default is left alone.
        if (mRadioButtonPos > -1)
        {
            // setChecked(true) fires onCheckedChanged, which unchecks the other button.
            mRadioButtons[mRadioButtonPos].setChecked(true);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null)
        {
            // The default of -1 covers a saved state that has no checked button.
            mRadioButtonPos = savedInstanceState.getInt(SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only the first checked button's index is saved. If none is checked, the key is never
        // written and a restore yields -1.
        if (mRadioButtons == null)
        {
            return;
        }

        for (int i = 0; i < mRadioButtons.length; i++)
        {
            RadioButton rb = mRadioButtons[i];

            if (rb != null && rb.isChecked())
            {
                outState.putInt(SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS, i);
                return;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.payment_method_on_record_layout_button:
                // Set the radio button associated with the layout to true
                final RadioButton paymentOnRecordRadioButton = (RadioButton) view.getTag();
                // Checking a button that is already checked raises no change event, so repeated
                // taps on the same row do nothing further.
                paymentOnRecordRadioButton.setChecked(true);
                break;

            case R.id.other_payment_method_layout_button:
                final RadioButton otherPaymentTypeRadioButton = (RadioButton) view.getTag();
                otherPaymentTypeRadioButton.setChecked(true);
                break;

            case R.id.continue_button:
                getPresenter().continueButtonClicked();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // Only a newly checked button triggers unchecking. The unchecks themselves call back
            // here with false and are ignored, so the listener does not recurse.
            uncheckPreviousRadioButtons((RadioButton) buttonView);
        }
    }

    /**
     * If a new selection is chosen, this method disables the previously checked radio buttons. The combination of each
     * radio button having an event listener and this method is necessary to ensure only one option can be selected at a time.
     *
     * @param currentRadioButton - Represents the current selection
     */
    private void uncheckPreviousRadioButtons(RadioButton currentRadioButton)
    {
        // Every radio button other than the current selection is unchecked
        for (RadioButton radioButton : mRadioButtons)
        {
            // This is a reference comparison against the button that was just checked.
            if (radioButton != currentRadioButton)
            {
                this.setRadioButtonChecked(radioButton, false);
            }
        }
    }

    /**
     * Sets the checked state of the given radio button.
     *
     * @param radioButton - Radio button to update
     * @param isChecked - Boolean representing the new checked state
     */
    private void setRadioButtonChecked(RadioButton radioButton, boolean isChecked)
    {
        radioButton.setChecked(isChecked);
    }

    /**
     * Returns a {@link com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse} that was passed into this
     * fragment.
     *
     * @return Appropriate  {@link com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse} object
     */
    @Override
    public GetBillingSummaryResponse getBillingSummary()
    {
        // Returns null if the fragment was created without newInstance.
        return getArguments().getParcelable("billing_summary");
    }

    /**
     * Displays the field associated with the "on record" payment button
     * @param paymentTypeOnRecord - Description of pay method on record
     * @param accountNumber - Account number of card or bank on record
     */
    @Override
    public void showPaymentMethodOnRecord(String paymentTypeOnRecord, String accountNumber)
    {
        mPayMethOnRecordText.setText(paymentTypeOnRecord);
        mPayMethNumberText.setText(accountNumber);
        // Checking the "on record" button as the default also unchecks "other payment method"
        // through the listener. A position restored in onStart can still override this.
        mPayMethOnRecordRadioButton.setChecked(true);
        // The options container is shown only once an "on record" payment method has been
        // supplied.
        mPaymentOptionsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Tests if the "on record" payment type radio button is selected.
     *
     * @return True or false depending on if the radio button is selected or not respectively
     */
    @Override
    public boolean isPaymentMethodOnRecordChecked()
    {
        return mPayMethOnRecordRadioButton.isChecked();
    }

    /**
     * Tests if the "other payment method" payment type radio button is selected.
     *
     * @return True or false depending on if the radio button is selected or not respectively
     */
    @Override
    public boolean isOtherPaymentMethodChecked()
    {
        return mOtherPayMethRadioButton.isChecked();
    }

    /**
     * Starts the payment verification view
     * @param billingSummary - Information associated with the customer's billing
     * @param selectedPaymentMethodInfo - Information associated the customer's selected payment type
     * @param amountToPay - Amount to pay
     */
    @Override
    public void startPaymentVerificationView(GetBillingSummaryResponse billingSummary, PaymentMethodInfo selectedPaymentMethodInfo,
                                             String amountToPay)
    {
        PaymentVerificationFragment paymentVerificationFragment = PaymentVerificationFragment.newInstance(billingSummary, selectedPaymentMethodInfo, amountToPay);
        super.startNewFragment(paymentVerificationFragment, true);
    }

    /**
     * Transitions to a flow where the customer can provide a different payment method.
     *
     * @param billingSummary - Information associated with the customer's billing
     * @param amountToPay - The amount the customer chooses to pay
     */
    @Override
    public void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String amountToPay)
    {
        OtherPaymentTypeFragment otherPaymentTypeFragment = OtherPaymentTypeFragment.newInstance(billingSummary, amountToPay);
        super.startNewFragment(otherPaymentTypeFragment, true);
    }

    /**
     * Returns the amount to pay that was passed into this fragment.
     *
     * @return Amount the customer chooses to pay
     */
    @Override
    public String getAmountToPay()
    {
        return getArguments().getString("amount_to_pay");
    }

    /**
     * Creates the presenter that will be bound to this fragment.
     *
     * @return Appropriate PaymentTypePresenter
     */
    @Override
    public PaymentTypePresenter createPresenter()
    {
        return new PaymentTypePresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public int getTitleResource()
    {
        return R.string.billing_title_payment_type;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }
}
