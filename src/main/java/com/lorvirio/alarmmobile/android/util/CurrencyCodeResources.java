package com.lorvirio.alarmmobile.android.util;

/**
 * Bank account wording and rules that depend on the billing currency (the US routing number, the
 * Canadian transit and institution numbers), as the billing screens show them.
 *
 * @see BillingUtils#getCurrencyCodeResources
 */
public interface CurrencyCodeResources {
    String getRoutingNumberTextOrEquivalent();

    String getConfirmRoutingNumberTextOrEquivalent();

    String getEmptyRoutingNumberTextOrEquivalent();

    String getInvalidRoutingNumberTextOrEquivalent();

    String getRoutingNumbersDoNotMatchTextOrEquivalent();

    /**
     * The picture of a check that shows where the numbers are.
     */
    int getBillingCheckResId();

    int getRoutingNumberLengthOrEquivalent();
}
