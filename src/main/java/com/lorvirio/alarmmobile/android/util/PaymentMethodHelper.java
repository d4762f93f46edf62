/*
 * Validates bank-account or credit-card input held in a Bundle with PaymentMethodValidator. It
 * then calls the matching PaymentMethodView method for each error code the validator returned. The
 * result is true when the input is invalid.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.PaymentMethodView;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodHelper {

	public static boolean updateViewIfPaymentMethodIsInvalid(PaymentMethodView paymentMethodView, Bundle paymentMethodInputs) {
		// The default of true means an unknown payment_method_type, such as 2, is reported invalid
		// without any view call.
		boolean isInvalid = true;
		// Bundle.getInt gives 0 for a missing key, so a Bundle without a type is validated as a
		// bank account.
		int paymentMethodType = paymentMethodInputs.getInt("payment_method_type");

		// 0 = bank account, 1 = credit card
		switch (paymentMethodType) {
			case 0:
				isInvalid = updateViewIfInvalidBankAccountInput(paymentMethodView, paymentMethodInputs);
				break;
			case 1:
				isInvalid = updateViewIfInvalidCreditCard(paymentMethodView, paymentMethodInputs);
				break;
			default:
		}

		return isInvalid;
	}

	private static boolean updateViewIfInvalidBankAccountInput(PaymentMethodView paymentMethodView, Bundle paymentMethodInputs) {
		List<Integer> invalidResponses = new ArrayList<>();
		// The list starts empty, which the validator needs: it reports valid only when it added no
		// codes.
		boolean isUserInputInvalid = !PaymentMethodValidator.isBankAccountInputValid(paymentMethodInputs, invalidResponses);

		if (isUserInputInvalid) {
			// Each code in the list triggers its own view call, so several errors are shown
			// together. A code that matches no branch is ignored.
			for (Integer responseId : invalidResponses) {
				if (responseId == PaymentMethodValidator.EMPTY_NICKNAME) {
					paymentMethodView.showBankAccountNicknameIsEmpty();
				} else if (responseId == PaymentMethodValidator.EMPTY_NAME_ON_PAYMENT_METHOD) {
					paymentMethodView.showBankAccountAccountHolderIsEmpty();
				} else if (responseId == PaymentMethodValidator.EMPTY_ROUTING_NUMBER) {
					paymentMethodView.showBankAccountRoutingNumberIsEmpty();
				} else if (responseId == PaymentMethodValidator.EMPTY_ACCOUNT_NUMBER) {
					paymentMethodView.showBankAccountAccountNumberIsEmpty();
				} else if (responseId == PaymentMethodValidator.INVALID_ROUTING_NUMBER) {
					paymentMethodView.showBankAccountRoutingNumberIsInvalid();
				} else if (responseId == PaymentMethodValidator.ROUTING_NUMBERS_DONT_MATCH) {
					paymentMethodView.showBankAccountRoutingNumbersDontMatch();
				} else if (responseId == PaymentMethodValidator.ACCOUNT_NUMBERS_DONT_MATCH) {
					paymentMethodView.showBankAccountAccountNumbersDontMatch();
				}
			}
		}
		return isUserInputInvalid;
	}

	private static boolean updateViewIfInvalidCreditCard(PaymentMethodView paymentMethodView, Bundle paymentMethodInputs) {
		List<Integer> invalidResponses = new ArrayList<>();
		boolean isUserInputInvalid = !PaymentMethodValidator.isCreditCardInputValid(paymentMethodInputs, invalidResponses);

		if (isUserInputInvalid) {
			for (Integer responseId : invalidResponses) {
				if (responseId == PaymentMethodValidator.EMPTY_NICKNAME) {
					paymentMethodView.showCreditCardNicknameIsEmpty();
				} else if (responseId == PaymentMethodValidator.EMPTY_NAME_ON_PAYMENT_METHOD) {
					paymentMethodView.showEmptyCreditCardNameOnCardIsEmpty();
				} else if (responseId == PaymentMethodValidator.EMPTY_CREDIT_CARD_NUMBER
						|| responseId == PaymentMethodValidator.INVALID_CREDIT_CARD_EXP_DATE
						|| responseId == PaymentMethodValidator.INVALID_CVV_LENGTH
						|| responseId == PaymentMethodValidator.EMPTY_ZIP) {
					paymentMethodView.showCreditCardIsInvalid();
				}
			}
		}
		return isUserInputInvalid;
	}
}
