/*
 * Concrete bank account page shown inside an OtherPaymentTypeView parent fragment. It hides the
 * nickname fields and wires the continue button to the parent. It registers with the parent in
 * onViewCreated and unregisters in onDestroyView, so the parent holds it only while its views
 * exist. Its input always carries the fixed bank account label as the nickname.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class BankAccountPageFragment extends BankAccountBase
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass inflates the layout named by getLayout and binds the shared fields, so
        // the nickname views below come from that same layout.
        View retVal = super.onCreateView(inflater, container, savedInstanceState);

        TextView accountNicknameConst = retVal.findViewById(R.id.billing_bank_account_nickname_const);
        accountNicknameConst.setVisibility(View.GONE);
        EditText accountNicknameEditText = retVal.findViewById(R.id.billing_bank_account_nickname_edit_text);
        accountNicknameEditText.setVisibility(View.GONE);
        View accountNicknameDivider = retVal.findViewById(R.id.billing_bank_account_nickname_divider);
        accountNicknameDivider.setVisibility(View.GONE);

        Button continueButton = (Button) retVal.findViewById(R.id.bank_account_continue_button);
        continueButton.setText(R.string.billing_payment_amount_continue);
        // The page does no checking of its own; the parent collects the input and decides what to
        // show.
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getParentView().continueWithBankAccount();
            }
        });

        return retVal;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Registration comes before the currency setup, and both need the parent to be an
        // OtherPaymentTypeView.
        getParentView().registerBankAccountChildView(this);

        // Starts at spinner position 0, the first bank account type in the array.
        setAccountTypeInitialValue(0);
        // Must run before getPaymentMethodInput or the routing error methods, because these read
        // the currency resources set here.
        setCurrencyCodeResources(getParentView().getBillingSummary().getCurrencyCode());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        getParentView().unregisterBankAccountChildView();
    }

    private OtherPaymentTypeView getParentView()
    {
        // Throws ClassCastException if the parent fragment is of another type; with no parent it
        // returns null, and the calling methods then fail on it.
        return (OtherPaymentTypeView)getParentFragment();
    }

    @Override
    public Bundle getPaymentMethodInput()
    {
        Bundle retVal = super.getPaymentMethodInput();
        // The nickname field is hidden, so every submission carries this fixed label as its
        // nickname.
        retVal.putString("nickname", getString(R.string.billing_bank_account));

        return retVal;
    }

    @Override
    public int getLayout()
    {
        return R.layout.bank_account_page_fragment;
    }

    public void showEmptyNickname()
    {
        //No nickname for Bank Account
    }

    public void hideInvalidInputMessages()
    {
        // The two arrays cover every error text and divider that the show methods change. Calling
        // this resets them all before a new round of checks.
        TextView[] invalidInputMessages = new TextView[] {mInvalidAccountHolderText, mInvalidRoutingNumText, mRoutingNumbersDontMatchText, mInvalidAccountNumText, mAccountNumbersDontMatchText};
        View[] inputFields = new View[] {mAccountHolderDivider, mRoutingNumDivider, mConfirmRoutingNumDivider, mAccountNumDivider, mConfirmAccountNumDivider};

        setToGone(invalidInputMessages);
        setToDefault(inputFields);
    }
}
