/*
 * Supplies the US wording for the bank routing field labels and validation messages, along with
 * the check image and the routing number length, to callers that use the CurrencyCodeResources
 * interface. Every text is read from app string resources through the inherited getString, using
 * the Context passed to the constructor.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;

public class USCurrencyCodeResources extends BaseResources implements CurrencyCodeResources {
    public USCurrencyCodeResources(Context context) {
        super(context);
    }

    @Override
    public String getRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_label_routing_number);
    }

    @Override
    public String getConfirmRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_label_confirm_routing_number);
    }

    @Override
    public String getEmptyRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_bank_account_empty_routing_number);
    }

    @Override
    public String getInvalidRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_bank_account_routing_num_must_be_9_digits);
    }

    @Override
    public String getRoutingNumbersDoNotMatchTextOrEquivalent() {
        return getString(R.string.billing_bank_account_routing_numbers_dont_match);
    }

    @Override
    public int getBillingCheckResId() {
        return R.drawable.billing_check;
    }

    @Override
    public int getRoutingNumberLengthOrEquivalent() {
        // The routing number length is fixed at nine, matching the "must be 9 digits" message
        // returned by getInvalidRoutingNumberTextOrEquivalent.
        return 9;
    }
}
