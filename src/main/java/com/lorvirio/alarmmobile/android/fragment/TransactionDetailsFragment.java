/*
 * Shows the details of one payment from values passed as fragment arguments. newInstance packs the
 * title, description, label, amount, authorization number, payment method and two hide flags into
 * a Bundle under fixed keys. onCreateView reads them back into the text views and hides the
 * authorization and payment-method rows, with their dividers, when flagged. The title reaches the
 * bar through getTitleString, which reads the same arguments.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * Fragment to display details on a specific transaction (payment)
 */
public class TransactionDetailsFragment extends AlarmFragment {

    /**
     * Creates a new instance of this fragment
     */
    public static TransactionDetailsFragment newInstance(String title, String description, String balanceLabel, String amount,
                                                               boolean hideAuthNum, String authNum, boolean hidePayMethod, String paymentMethod) {
        // Build the fragment through this method, because the getters below read getArguments()
        // without a null check.
        TransactionDetailsFragment fragment = new TransactionDetailsFragment();

        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView and getTitleString; a mismatch
        // yields null text or a false flag rather than an error.
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("label", balanceLabel);
        bundle.putString("amount", amount);
        bundle.putBoolean("hide_auth_num", hideAuthNum);
        bundle.putString("auth_num", authNum);
        bundle.putBoolean("hide_payment_method", hidePayMethod);
        bundle.putString("method", paymentMethod);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis)
    {
        super.onCreateView(inflater, container, sis);

        View view = inflater.inflate(R.layout.transaction_details_fragment , container ,false);

        TextView description = (TextView)view.findViewById(R.id.billing_transaction_details_description_text);
        TextView label = (TextView)view.findViewById(R.id.billing_transaction_details_balance_label);
        TextView amount = (TextView)view.findViewById(R.id.billing_transaction_details_amount_text);
        TextView authorization = (TextView)view.findViewById(R.id.billing_transaction_details_authorization_text);
        TextView payMethod = (TextView)view.findViewById(R.id.billing_transaction_details_pay_method_text);

        View layoutAuth = view.findViewById(R.id.billing_transaction_details_auth_layout);
        View dividerAuth = view.findViewById(R.id.billing_transaction_details_auth_divider);
        View layoutPayMethod = view.findViewById(R.id.billing_transaction_details_pay_method_layout);
        View dividerPayMethod = view.findViewById(R.id.billing_transaction_details_pay_method_divider);

        description.setText(getArgumentStr("description"));
        label.setText(getArgumentStr("label"));
        amount.setText(getArgumentStr("amount"));
        // When the row is hidden, the authorization text is never set. Both the row and its
        // divider use GONE, so they take no space.
        if (getArgumentBool("hide_auth_num")) {
            layoutAuth.setVisibility(View.GONE);
            dividerAuth.setVisibility(View.GONE);
        } else {
            authorization.setText(getArgumentStr("auth_num"));
        }
        // Same pattern as the authorization row: the flag removes the row and its divider,
        // otherwise the method text is filled.
        if (getArgumentBool("hide_payment_method")) {
            layoutPayMethod.setVisibility(View.GONE);
            dividerPayMethod.setVisibility(View.GONE);
        } else {
            payMethod.setText(getArgumentStr("method"));
        }
        return view;
    }

    @Override
    public String getTitleString() {
        return getArgumentStr("title");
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

    /**
     * Returns null when the key is absent from the arguments.
     */
    private String getArgumentStr(String key)
    {
        return getArguments().getString(key);
    }

    private boolean getArgumentBool(String key)
    {
        // A missing key reads as false, so the matching row is shown.
        return getArguments().getBoolean(key);
    }
}
