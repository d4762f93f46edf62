package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * This MVP fragment confirms the amount, the selected payment method, the optional save, nickname
 * and auto pay choices before payment. It needs the billing summary, the selected payment method
 * and the amount in its arguments; see newInstance.
 */
public class PaymentVerificationFragment extends
        AlarmMvpFragment<PaymentVerificationClient, PaymentVerificationView, PaymentVerificationPresenter> implements
        PaymentVerificationView
{
    // Request code of the auto pay terms and conditions dialog
    private static final int AUTO_PAY_TERMS_AND_CONDITIONS = 1;
    // Request code of the replace payment method dialog
    private static final int REPLACE_PAYMENT_METHOD_REQUEST_CODE = 2;

    // Amount the customer chooses to pay
    private TextView mAmountText;
    // Displays the payment method
    private TextView mPaymentMethodText;
    // Check box to save the payment method for future payments
    private CheckBox mSavePaymentMethodCheckBox;
    // Label associated with inputting the payment method nick name
    private TextView mPayMethodNicknameLabel;
    // Input payment method nickname field
    private EditText mPayMethodNicknameEditText;
    // Field that is visible when the payment method nickname is invalid
    private TextView mInvalidPayMethodNickname;
    // Container for the payment method nickname label and input
    private LinearLayout mAccountNicknameContainer;
    // Auto pay toggle switch
    private Switch mAutoPaySwitch;
    // Auto pay container layout
    private LinearLayout mAutoPayToggleContainer;
    // Field that holds the payment authorization message
    private TextView mPaymentAuthText;
    // Button to confirm payment and continue to confirmation view
    private Button mConfirmPaymentButton;
    // Container that holds the logo associated with the payment method
    private ImageView mPaymentMethodImage;

    /**
     * Creates a new instance of a PaymentVerificationFragment with the passed in parameters.
     *
     * @param billingSummary            - Holds information associated with the customer's billing
     * @param selectedPaymentMethodInfo - Holds the information associated with the payment method information that was selected
     * @param amountToPay               - Amount to be paid by the customer
     * @return instance of a newly constructed PaymentVerificationFragment
     */
    public static PaymentVerificationFragment newInstance(GetBillingSummaryResponse billingSummary, PaymentMethodInfo selectedPaymentMethodInfo, String amountToPay)
    {
        Bundle args = new Bundle();

        // These keys must match the ones read by getBillingSummary, getSelectedPaymentMethodInfo
        // and getAmountToPay.
        args.putParcelable("billing_summary", billingSummary);
        args.putParcelable("selected_payment_method_info", selectedPaymentMethodInfo);
        args.putString("amount_to_pay", amountToPay);

        PaymentVerificationFragment paymentVerificationFragment = new PaymentVerificationFragment();
        paymentVerificationFragment.setArguments(args);

        return paymentVerificationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.payment_verification_fragment, container, false);

        mAmountText = (TextView) view.findViewById(R.id.payment_amount_text);

        mPaymentMethodText = (TextView) view.findViewById(R.id.payment_method_text);

        mPaymentMethodImage = (ImageView) view.findViewById(R.id.payment_method_image);

        mSavePaymentMethodCheckBox = (CheckBox) view.findViewById(R.id.save_payment_method_check_box);

        // This listener also fires when setSavePaymentMethodCheckBox changes the state in code, so
        // the presenter is told about programmatic changes too.
        mSavePaymentMethodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    getPresenter().savePaymentChecked();
                }
                else
                {
                    getPresenter().savePaymentUnchecked();
                }
            }
        });

        mPayMethodNicknameLabel = (TextView) view.findViewById(R.id.payment_method_nickname_label_text);

        mPayMethodNicknameEditText = (EditText) view.findViewById(R.id.payment_method_nickname_edit_text);

        mInvalidPayMethodNickname = (TextView) view.findViewById(R.id.invalid_payment_method_nickname_const);

        mAccountNicknameContainer = (LinearLayout) view.findViewById(R.id.account_nickname_container_layout);

        mAutoPayToggleContainer = (LinearLayout) view.findViewById(R.id.auto_pay_toggle_container_layout);

        mAutoPaySwitch = (Switch) view.findViewById(R.id.billing_auto_pay_toggle);

        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Only the initial press is routed to the presenter. Every other touch action
                // returns false, so the switch handles the rest of the gesture normally.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                {
                    return false;
                }
                // The presenter sees the state from before the toggle. Returning true consumes the
                // press, which stops the switch from flipping on its own, for example while the
                // terms dialog is pending.
                return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(), mAutoPaySwitch.isChecked());
            }
        });

        mPaymentAuthText = (TextView) view.findViewById(R.id.payment_authorization_text);

        mConfirmPaymentButton = (Button) view.findViewById(R.id.confirm_payment_button);
        mConfirmPaymentButton.setText(R.string.billing_confirm_payment);

        mConfirmPaymentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The selected customer id is read at click time, not when the view is created.
                getPresenter().confirmPaymentButtonClicked(getSelectedCustomerId());
            }
        });

        return view;
    }

    /**
     * Enables or disables the toggle button that allows the customer to enroll in auto pay.
     */
    @Override
    public void setAutoPaySwitchEnabled(boolean isEnabled)
    {
        mAutoPaySwitch.setEnabled(isEnabled);
    }

    /**
     * Displays the auto pay terms and conditions dialog with the given message.
     *
     * @param dialogMessage - The message dialog is intended to warn customer of
     */
    @Override
    public void showTermsAndConditionsDialog(String dialogMessage)
    {
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(this, AUTO_PAY_TERMS_AND_CONDITIONS, dialogMessage, new Bundle()));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The view is refreshed from the presenter on every start, including a return from the
        // back stack.
        getPresenter().updatePaymentVerificationView();
    }

    @Override
    public boolean handleBackButton()
    {
        return getPresenter().handleBackButton();
    }

    /**
     * The toolbar back arrow follows the same presenter logic as the hardware back button.
     */
    @Override
    public boolean handleBackArrow()
    {
        return getPresenter().handleBackButton();
    }

    /**
     * Returns a {@link GetBillingSummaryResponse} that was passed into this fragment.
     *
     * @return Appropriate  {@link GetBillingSummaryResponse} object
     */
    @Override
    public GetBillingSummaryResponse getBillingSummary()
    {
        return getArguments().getParcelable("billing_summary");
    }

    /**
     * Returns a {@link com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo} that was passed into this fragment.
     *
     * @return Appropriate  {@link com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo} object
     */
    @Override
    public PaymentMethodInfo getSelectedPaymentMethodInfo()
    {
        return getArguments().getParcelable("selected_payment_method_info");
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
     * Checks if the user chose to save the selected payment method for future payments.
     *
     * @return True if user clicked the box if false otherwise
     */
    @Override
    public boolean isSavePayMethodForFutureChecked()
    {
        return mSavePaymentMethodCheckBox.isChecked();
    }

    /**
     * Gets the user's input nick name from the view's account nickname edit text.
     *
     * @return String value representing user input
     */
    @Override
    public String getAccountNicknameInput()
    {
        return mPayMethodNicknameEditText.getText().toString();
    }

    /**
     * Checks if the auto pay switch is on.
     *
     * @return True if the switch is on, false otherwise
     */
    @Override
    public boolean isAutoPaySwitchOn()
    {
        return mAutoPaySwitch.isChecked();
    }

    /**
     * Set the field associated with the amount the customer has chosen to pay the system
     *
     * @param amountToPay - Amount user chose to pay
     */
    @Override
    public void displayAmount(String amountToPay)
    {
        mAmountText.setText(amountToPay);
    }

    /**
     * Set the field associated with the account number of the  credit card payment method
     *
     * @param accountNumber - Account number on credit card
     */
    @Override
    public void displayCreditCardInfo(String accountNumber)
    {
        mPaymentMethodText.setText(accountNumber);
        mPaymentMethodImage.setImageResource(R.drawable.icn_creditcard);
        mPayMethodNicknameLabel.setText(R.string.billing_label_card_nickname);
        mPayMethodNicknameEditText.setHint(R.string.billing_hint_card_nickname);
    }

    /**
     * Set the field associated with the account number of the  bank account payment method
     *
     * @param accountNumber - Account number on bank account
     */
    @Override
    public void displayBankAccountInfo(String accountNumber)
    {
        mPaymentMethodText.setText(accountNumber);
        mPaymentMethodImage.setImageResource(R.drawable.icn_bank);
        mPayMethodNicknameLabel.setText(R.string.billing_label_account_nickname);
        mPayMethodNicknameEditText.setHint(R.string.billing_hint_account_nickname);
    }

    /**
     * Sets save payment option view checked
     *
     * @param checked - boolean indicating whether to check or uncheck
     */
    @Override
    public void setSavePaymentMethodCheckBox(boolean checked)
    {
        mSavePaymentMethodCheckBox.setChecked(checked);
    }

    @Override
    public void showOptionToSaveNewPayment(boolean shouldDisplay)
    {
        // GONE also removes the check box's space from the layout, unlike INVISIBLE.
        int visibility = shouldDisplay ? View.VISIBLE : View.GONE;
        mSavePaymentMethodCheckBox.setVisibility(visibility);
    }

    /**
     * Displays the option for the customer to sign up for auto pay
     */
    @Override
    public void showOptionToEnrollInAutoPay()
    {
        mAutoPayToggleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the option for the customer to sign up for auto pay
     */
    @Override
    public void hideOptionToEnrollInAutoPay()
    {
        mAutoPayToggleContainer.setVisibility(View.GONE);
    }

    /**
     * Reveals the view with a text field and an edit text field where the customer can choose a nickname for their
     * payment method.
     */
    @Override
    public void showPaymentMethodNicknameContainerView()
    {
        mAccountNicknameContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the view with a text field and an edit text field where the customer can choose a nickname for their
     * payment method.
     */
    @Override
    public void hidePaymentMethodNicknameContainerView()
    {
        mAccountNicknameContainer.setVisibility(View.GONE);
    }

    /**
     * Makes visible the field warning the user that the payment method nickname is empty.
     */
    @Override
    public void showPaymentMethodNicknameIsEmpty()
    {
        mInvalidPayMethodNickname.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the fields related to invalid input to the default non-visible state
     */
    @Override
    public void hideAllInvalidInputMessages()
    {
        mInvalidPayMethodNickname.setVisibility(View.GONE);
    }

    /**
     * Sets the payment authorization message containing the dealer name
     */
    @Override
    public void displayPaymentAuthorization()
    {
        String paymentMessageString = getString(R.string.billing_payment_authorization);
        String dealerName = AlarmMobile.getApplicationInstance().getBrandingManager().getDealerName();
        // The authorization string resource is expected to hold one format placeholder for the
        // dealer name, such as %s.
        mPaymentAuthText.setText(String.format(paymentMessageString, dealerName));
    }

    /**
     * Transitions from the Payment Verification screen to the Payment Confirmation screen.
     */
    @Override
    public void startPaymentConfirmationView(boolean isAutoPayChecked,
                                             String amountToPay, String primaryPaymentMethodAccountNumber, String userSpecifiedNickName,
                                             PaymentMethodInfo selectedPaymentMethodInfo,
                                             boolean replacePrimaryPayment, String primaryPaymentLast4)
    {
        // The argument order must match PaymentConfirmationFragment.newInstance exactly. Several
        // adjacent parameters share a type, so a swap would still compile.
        PaymentConfirmationFragment paymentConfirmationFragment = PaymentConfirmationFragment.newInstance(isAutoPayChecked,
                amountToPay, primaryPaymentMethodAccountNumber, userSpecifiedNickName,
                selectedPaymentMethodInfo,
                replacePrimaryPayment, primaryPaymentLast4
        );
        super.startNewFragment(paymentConfirmationFragment, true);
    }

    /**
     * Shows Dialog Fragment that indicates the customer's payment is undergoing processing.
     */
    @Override
    public void showProcessingPaymentDialog()
    {
        super.showFragmentDialog(DialogFactory.buildProcessingPaymentProgressDialog(this));
    }

    @Override
    public void showErrorFromServer(String message)
    {
        showToastFromBackground(message);
    }

    @Override
    public void showLocalError()
    {
        // The back stack is cleared before the billing summary is pushed, so back navigation does
        // not return into the failed payment flow.
        super.showToastFromBackground(R.string.billing_generic_error);
        super.getAlarmActivity().clearBackStack();
        super.startNewFragment(BillingSummaryFragment.newInstance(new Bundle()), true);
    }

    @Override
    public void showProgressDialog()
    {
        super.showFragmentDialog(DialogFactory.buildEmptyProgressDialog(this));
    }

    @Override
    public void dismissActiveProgressDialog()
    {
        super.dismissActiveDialog();
    }

    @Override
    public void showReplacePaymentMethodDialog()
    {
        // A fresh Bundle is passed because no extra data needs to be carried back with this
        // dialog's result.
        super.showFragmentDialog(DialogFactory.buildReplacePaymentMethodDialog(this, REPLACE_PAYMENT_METHOD_REQUEST_CODE, new Bundle()));
    }

    /**
     * Enables or disables the button that transitions from the payment verification view to the payment
     * confirmation view.
     */
    @Override
    public void setConfirmPaymentButtonEnabled(boolean isEnabled)
    {
        mConfirmPaymentButton.setEnabled(isEnabled);
    }

    /**
     * Creates the presenter that will be bound to this fragment.
     *
     * @return Appropriate PaymentVerificationPresenter
     */
    @Override
    public PaymentVerificationPresenter createPresenter()
    {
        return new PaymentVerificationPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    /**
     * Handles the result of the dialogs shown by this fragment. A result code of 1 means the user confirmed.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Only a result code of 1 counts as confirmation. Any other value, including a dismissal,
        // is treated as a decline.
        boolean userDidConfirm = (resultCode == 1);

        switch (requestCode)
        {
            //Auto Pay was enabled and the terms and conditions were displayed
            case AUTO_PAY_TERMS_AND_CONDITIONS:
                // The switch is set to match the user's choice in the terms dialog: on if they
                // accepted, off if they declined.
                setAutoPaySwitchChecked(userDidConfirm);
                // The switch is re-enabled whatever the answer was, so the customer can toggle it
                // again.
                setAutoPaySwitchEnabled(true);
                break;

            case REPLACE_PAYMENT_METHOD_REQUEST_CODE:
                if (userDidConfirm)
                {
                    getPresenter().replaceSavePaymentDialogClicked();
                }
                else
                {
                    getPresenter().cancelSavePaymentDialogClicked();
                }
                break;

            // Results from unknown request codes are ignored.
            default:
                break;
        }
    }

    @Override
    public void setAutoPaySwitchChecked(boolean checked)
    {
        mAutoPaySwitch.setChecked(checked);
    }

    @Override
    public int getTitleResource()
    {
        return R.string.billing_title_payment_verify;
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
