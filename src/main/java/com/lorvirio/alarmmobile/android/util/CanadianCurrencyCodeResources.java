/*
 * Supplies Canadian bank-account wording for billing screens through the CurrencyCodeResources
 * interface. It provides routing-number labels, empty, invalid and mismatch messages, a check
 * image resource and a fixed routing number length. Strings are read with BaseResources.getString
 * using the context passed to the constructor.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;

public class CanadianCurrencyCodeResources extends BaseResources implements CurrencyCodeResources {
    public CanadianCurrencyCodeResources(Context context) {
        super(context);
    }

    @Override
    public String getRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_label_canadian_routing_number);
    }

    @Override
    public String getConfirmRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_label_canadian_confirm_routing_number);
    }

    @Override
    public String getEmptyRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_canadian_bank_account_empty_routing_number);
    }

    @Override
    public String getInvalidRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_canadian_bank_account_routing_num_must_be_8_digits);
    }

    @Override
    public String getRoutingNumbersDoNotMatchTextOrEquivalent() {
        return getString(R.string.billing_canadian_bank_account_routing_numbers_dont_match);
    }

    @Override
    public int getBillingCheckResId() {
        return R.drawable.billing_canadian_check;
    }

    @Override
    public int getRoutingNumberLengthOrEquivalent() {
        // Fixed length returned to callers of getRoutingNumberLengthOrEquivalent.
        return 8;
    }
}
