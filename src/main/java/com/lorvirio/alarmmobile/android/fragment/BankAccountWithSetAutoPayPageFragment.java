/*
 * Drives the bank-account page of the add/edit payment method screen, adding a nickname field and
 * an auto-pay switch to what BankAccountBase provides. Once its view exists it registers with its
 * parent fragment, reads the parent's billing summary and, when the saved payment method is of
 * this page's type, prefills the nickname, switch and account type. Touches on the switch go to
 * the parent, which decides whether the switch may react. getPaymentMethodInput extends the base
 * bundle with the nickname and auto-pay state. The parent fragment must be an
 * AddEditPaymentMethodWithSetAutoPayView for as long as the view lives, and registration is undone
 * in onDestroyView.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class BankAccountWithSetAutoPayPageFragment extends BankAccountBase
{
    /**
     * The four view fields are bound in onCreateView, so they are null before it runs.
     */
    private View mNicknameDivider;
    private EditText mNicknameEditText;
    private TextView mInvalidNicknameText;
    private Switch mAutoPaySwitch;

    @Override
    public int getLayout()
    {
        return R.layout.bank_account_w_auto_pay_page_fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        mNicknameEditText =
                (EditText) view.findViewById(R.id.billing_bank_account_nickname_edit_text);
        mInvalidNicknameText =
                (TextView) view.findViewById(R.id.billing_invalid_bank_account_nickname_text);

        mNicknameDivider = view.findViewById(R.id.billing_bank_account_nickname_divider);

        mAutoPaySwitch = (Switch) view.findViewById(R.id.billing_auto_pay_toggle);
        // Only ACTION_DOWN is handled; the parent's return value decides whether the down event is
        // consumed, and if it returns true the switch's own handling of that event is skipped.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, final MotionEvent event)
            {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // isChecked is read at touch-down, before any toggle, so this is the
                        // switch's current state rather than the state it would move to.
                        final boolean newAutoPayValue = mAutoPaySwitch.isChecked();
                        return getParentView().autoPaySwitchTouched(newAutoPayValue,
                                getPaymentMethodTypeEnum());
                }

                // Every other action returns false so the switch processes it normally.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Register with our parent page view
        getParentView().registerBankAccountChildView(this);

        final GetBillingSummaryResponse response = getParentView().getBillingSummary();

        // Prefilling happens only when a saved method exists and its type equals this page's type;
        // otherwise the fields keep their layout defaults.
        if (response.hasSavedPaymentMethod())
        {
            final PaymentMethodInfo paymentMethodInfo = response.getPaymentMethodInfo();
            if (paymentMethodInfo.getPaymentMethodType() == getPaymentMethodTypeEnum())
            {
                setNickname(paymentMethodInfo.getNickname());
                //noinspection MagicNumber
                getParentView().selectTab(1);
                mAutoPaySwitch.setChecked(response.isAutoPayEnabled());
                setAccountTypeInitialValue(paymentMethodInfo.getAchAccountType());
            }
        }

        // Runs whether or not a saved method matched, so currency resources always follow the
        // summary.
        setCurrencyCodeResources(response.getCurrencyCode());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Pairs with registerBankAccountChildView in onViewCreated, so the parent drops this page
        // once its views are gone.
        getParentView().unregisterBankAccountChildView();
    }

    private AddEditPaymentMethodWithSetAutoPayView getParentView()
    {
        // Casts the parent fragment; a parent of another type throws ClassCastException, and no
        // parent yields null, failing on the next call.
        return (AddEditPaymentMethodWithSetAutoPayView) getParentFragment();
    }

    @Override
    public Bundle getPaymentMethodInput()
    {
        // Starts from the base bundle and adds the keys "nickname" and "auto_pay_enabled".
        final Bundle bundle = super.getPaymentMethodInput();

        bundle.putString("nickname",
                mNicknameEditText.getText().toString());

        bundle.putBoolean("auto_pay_enabled",
                mAutoPaySwitch.isChecked());

        return bundle;
    }

    /**
     * Hides all six error texts and resets all six dividers, including those declared in
     * BankAccountBase.
     */
    public void hideInvalidInputMessages()
    {
        final TextView[] invalidTextViews =
                {
                        mInvalidNicknameText,
                        mInvalidAccountHolderText,
                        mInvalidRoutingNumText,
                        mRoutingNumbersDontMatchText,
                        mInvalidAccountNumText,
                        mAccountNumbersDontMatchText
                };

        final View[] dividers =
                {
                        mNicknameDivider,
                        mAccountHolderDivider,
                        mRoutingNumDivider,
                        mConfirmRoutingNumDivider,
                        mAccountNumDivider,
                        mConfirmAccountNumDivider
                };

        setToGone(invalidTextViews);

        setToDefault(dividers);
    }

    public void setAutoPaySwitchChecked(final boolean autoPayChecked)
    {
        mAutoPaySwitch.setChecked(autoPayChecked);
    }

    public void setAutoPaySwitchEnabled(final boolean enabled)
    {
        mAutoPaySwitch.setEnabled(enabled);
    }

    /**
     * Only changes what is shown; deciding that the nickname is empty is left to the caller.
     */
    public void showEmptyNickname()
    {
        setToVisible(mInvalidNicknameText);
        setToRedColor(mNicknameDivider);
    }

    /**
     * Package-private; onViewCreated uses it to prefill the saved nickname.
     */
    void setNickname(final String nickname)
    {
        mNicknameEditText.setText(nickname);
    }
}
