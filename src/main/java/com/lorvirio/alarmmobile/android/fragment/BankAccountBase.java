/*
 * Shared base for bank account payment pages. It inflates the layout chosen by the subclass, looks
 * up every input, error text and divider, and fills the account type spinner. A subclass must call
 * setCurrencyCodeResources before getPaymentMethodInput or the routing-number error methods,
 * because all of them read mCurrencyCodeResources. getPaymentMethodInput gathers the raw field
 * text into a Bundle under string keys. The show methods mark bad fields through setToVisible and
 * setToRedColor from the parent class.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.CurrencyCodeResources;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public abstract class BankAccountBase extends PaymentMethodPageFragment
{
    protected TextView mRoutingNumberConst;
    protected TextView mConfirmRoutingNumberConst;
    protected ImageView mBillingCheckConstImage;

    /**
     * Null until setCurrencyCodeResources runs; it supplies the currency-specific labels, check
     * image, error texts and routing number length.
     */
    protected CurrencyCodeResources mCurrencyCodeResources;

    protected EditText mRoutingNumEditText;
    protected EditText mAccountNumEditText;
    protected EditText mConfirmRoutingNumEditText;
    protected EditText mNameOnAccountEditText;
    protected EditText mConfirmAccountNumEditText;
    protected Spinner mAccountTypeSpinner;
    protected TextView mInvalidAccountHolderText;
    protected TextView mInvalidRoutingNumText;
    protected TextView mRoutingNumbersDontMatchText;
    protected TextView mInvalidAccountNumText;
    protected TextView mAccountNumbersDontMatchText;

    protected View mAccountHolderDivider;
    protected View mRoutingNumDivider;
    protected View mConfirmRoutingNumDivider;
    protected View mAccountNumDivider;
    protected View mConfirmAccountNumDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Every id looked up below must exist in the layout that the subclass returns.
        View retVal = inflater.inflate(getLayout(), container, false);

        mBillingCheckConstImage = (ImageView) retVal.findViewById(R.id.billing_check_const_image);

        mRoutingNumberConst = retVal.findViewById(R.id.billing_routing_number_const);
        mConfirmRoutingNumberConst = retVal.findViewById(R.id.billing_confirm_routing_number_const);

        mNameOnAccountEditText = retVal.findViewById(R.id.billing_bank_account_holder_edit_text);
        mRoutingNumEditText = retVal.findViewById(R.id.billing_routing_number_edit_text);
        mConfirmRoutingNumEditText = retVal.findViewById(R.id.billing_confirm_routing_number_edit_text);
        mAccountNumEditText = retVal.findViewById(R.id.billing_account_number_edit_text);
        mConfirmAccountNumEditText = retVal.findViewById(R.id.billing_confirm_account_number_edit_text);
        mAccountTypeSpinner = retVal.findViewById(R.id.billing_bank_account_account_type_spinner);
        mInvalidAccountHolderText = retVal.findViewById(R.id.billing_invalid_bank_account_holder_text);
        mAccountHolderDivider = retVal.findViewById(R.id.billing_bank_account_holder_divider);
        mInvalidRoutingNumText = retVal.findViewById(R.id.billing_invalid_routing_number_text);
        mRoutingNumDivider = retVal.findViewById(R.id.billing_routing_number_divider);
        mRoutingNumbersDontMatchText = retVal.findViewById(R.id.billing_routing_numbers_dont_match_text);
        mConfirmRoutingNumDivider = retVal.findViewById(R.id.billing_confirm_routing_number_divider);
        mInvalidAccountNumText = retVal.findViewById(R.id.billing_invalid_account_number_text);
        mAccountNumDivider = retVal.findViewById(R.id.billing_account_number_divider);
        mAccountNumbersDontMatchText = retVal.findViewById(R.id.billing_account_numbers_dont_match_text);
        mConfirmAccountNumDivider = retVal.findViewById(R.id.billing_confirm_account_number_divider);

        // The spinner is filled here, during view creation, so a later setAccountTypeInitialValue
        // call has items to select.
        initializeAccountTypeSpinner();

        return retVal;
    }

    @Override
    public int getPaymentMethodTypeEnum()
    {
        // Subclasses can override this; the value is written under payment_method_type by
        // getPaymentMethodInput.
        return 0;
    }

    protected void initializeAccountTypeSpinner()
    {
        // Spinner positions follow the order of the billing_bank_account_types array, and that
        // position is sent as ach_account_type.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.alarm_spinner_item, getResources().getStringArray(R.array.billing_bank_account_types));

        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mAccountTypeSpinner.setAdapter(adapter);

        mAccountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

    }

    protected void setAccountTypeInitialValue(int selection)
    {
        // The null check lets this run before the view exists without failing; in that case the
        // selection is simply skipped.
        if (mAccountTypeSpinner != null)
        {
            mAccountTypeSpinner.setSelection(selection);
        }
    }

    protected void setCurrencyCodeResources(String currencyCode)
    {
        mCurrencyCodeResources = BillingUtils.getCurrencyCodeResources(getActivity(), currencyCode);

        // The check image, routing labels and length limit all change with the currency, so these
        // views are updated together.
        mBillingCheckConstImage.setImageResource(mCurrencyCodeResources.getBillingCheckResId());

        mRoutingNumberConst.setText(mCurrencyCodeResources.getRoutingNumberTextOrEquivalent());
        mConfirmRoutingNumberConst.setText(mCurrencyCodeResources.getConfirmRoutingNumberTextOrEquivalent());

        // The same limit is applied to both routing fields. For example, with a length of 9 a
        // tenth character is rejected in either field. setFilters replaces any filters the fields
        // already had.
        int routingNumberLength = mCurrencyCodeResources.getRoutingNumberLengthOrEquivalent();
        mRoutingNumEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(routingNumberLength)});
        mConfirmRoutingNumEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(routingNumberLength)});
    }

    public Bundle getPaymentMethodInput()
    {
        Bundle bankAccountInput = new Bundle();

        bankAccountInput.putInt("payment_method_type", getPaymentMethodTypeEnum());

        int accountTypeSelection = mAccountTypeSpinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when nothing is selected. That case is logged and
        // position 0 is sent instead, which the log message names as checking.
        if (accountTypeSelection < 0)
        {
            BaseLogger.w("Invalid ACH account type detected, using AchAccountTypeEnum.CHECKING");
            accountTypeSelection = 0;
        }
        bankAccountInput.putInt("ach_account_type", accountTypeSelection);

        // Values are sent exactly as typed, with no trimming or checking. The confirm copies are
        // included so the receiver can compare each pair.
        bankAccountInput.putString("name_on_payment_method", mNameOnAccountEditText.getText().toString());
        bankAccountInput.putString("routing_number", mRoutingNumEditText.getText().toString());
        bankAccountInput.putString("confirm_routing_number", mConfirmRoutingNumEditText.getText().toString());
        bankAccountInput.putString("account_number", mAccountNumEditText.getText().toString());
        bankAccountInput.putString("confirm_account_number", mConfirmAccountNumEditText.getText().toString());
        // The expected routing number length travels with the input so it can be checked against
        // the entered text.
        bankAccountInput.putInt("routing_number_length", mCurrencyCodeResources.getRoutingNumberLengthOrEquivalent());

        return bankAccountInput;
    }

    public void showEmptyAccountHolder()
    {
        setToVisible(mInvalidAccountHolderText);
        setToRedColor(mAccountHolderDivider);
    }

    public void showEmptyRoutingNumber()
    {
        // This one TextView shows both the empty and the invalid routing messages. Each method
        // sets its own currency-specific text before making it visible.
        mInvalidRoutingNumText.setText(mCurrencyCodeResources.getEmptyRoutingNumberTextOrEquivalent());

        setToVisible(mInvalidRoutingNumText);
        // Both routing dividers turn red, because the error covers the routing number and its
        // confirmation together.
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    public void showEmptyAccountNumber()
    {
        setToVisible(mInvalidAccountNumText);
        setToRedColor(mAccountNumDivider, mConfirmAccountNumDivider);
    }

    public void showInvalidRoutingNumber()
    {
        mInvalidRoutingNumText.setText(mCurrencyCodeResources.getInvalidRoutingNumberTextOrEquivalent());

        setToVisible(mInvalidRoutingNumText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    public void showRoutingNumbersDontMatch()
    {
        mRoutingNumbersDontMatchText.setText(mCurrencyCodeResources.getRoutingNumbersDoNotMatchTextOrEquivalent());

        setToVisible(mRoutingNumbersDontMatchText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    public void showAccountNumbersDontMatch()
    {
        // Unlike the routing mismatch, this message keeps its text from the layout rather than
        // taking a currency-specific string.
        setToVisible(mAccountNumbersDontMatchText);
        setToRedColor(mAccountNumDivider, mConfirmAccountNumDivider);
    }

    public abstract int getLayout();
}
