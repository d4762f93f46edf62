package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

/**
 * View contract shared by the screens where a new bank account or credit card is typed in: the
 * presenter reads the inputs and shows one message per invalid input.
 */
public interface PaymentMethodView
{
    /**
     * The typed in payment method; "payment_method_type" is 0 for a bank account and 1 for a
     * credit card.
     */
    Bundle getNewPaymentMethod();

    void showBankAccountNicknameIsEmpty();
    void showBankAccountAccountHolderIsEmpty();
    void showBankAccountRoutingNumberIsEmpty();
    void showBankAccountAccountNumberIsEmpty();
    void showBankAccountRoutingNumberIsInvalid();
    void showBankAccountRoutingNumbersDontMatch();
    void showBankAccountAccountNumbersDontMatch();

    void showCreditCardNicknameIsEmpty();
    void showEmptyCreditCardNameOnCardIsEmpty();
    void showCreditCardIsInvalid();

    void hideAllInvalidInputMessages();
}
