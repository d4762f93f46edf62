/*
 * Checks payment-method form fields read from a Bundle under fixed string keys. Each validation
 * method appends an Integer error code to the caller's list for every failed check. It returns
 * true only if that list is still empty afterwards, so callers must pass an empty list. Two more
 * methods report whether a form has any typed input, ignoring the nickname. Codes 0 and 1 are
 * shared by both forms, codes in the 10s are for bank accounts, and codes in the 20s are for
 * cards.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

public class PaymentMethodValidator {

	public static final Integer EMPTY_NICKNAME = 0;
	public static final Integer EMPTY_NAME_ON_PAYMENT_METHOD = 1;

	public static final Integer EMPTY_ROUTING_NUMBER = 10;
	public static final Integer EMPTY_ACCOUNT_NUMBER = 11;
	public static final Integer INVALID_ROUTING_NUMBER = 12;

	public static final Integer ROUTING_NUMBERS_DONT_MATCH = 13;
	public static final Integer ACCOUNT_NUMBERS_DONT_MATCH = 14;

	public static final Integer EMPTY_CREDIT_CARD_NUMBER = 20;
	public static final Integer INVALID_CREDIT_CARD_EXP_DATE = 21;
	public static final Integer INVALID_CVV_LENGTH = 22;
	public static final Integer EMPTY_ZIP = 23;

	public static boolean isBankAccountInputValid(Bundle bundle, List<Integer> invalidResponses) {
		// The two-argument getString returns "" when a key is missing, so the isEmpty checks below
		// never see null.
		String nickname = bundle.getString("nickname", "");
		String nameOnAccount = bundle.getString("name_on_payment_method", "");
		String routingNumber = bundle.getString("routing_number", "");
		String confRoutingNumber = bundle.getString("confirm_routing_number", "");
		String accountNumber = bundle.getString("account_number", "");
		String confAccountNumber = bundle.getString("confirm_account_number", "");
		int accountType = bundle.getInt("ach_account_type", 0);
		// With no default, a missing length key reads as 0, and then any non-empty routing number
		// fails the length check.
		int routingNumberLength = bundle.getInt("routing_number_length");

		boolean isNicknameEmpty = nickname.isEmpty();
		boolean isAccountNameEmpty = nameOnAccount.isEmpty();
		boolean isRoutingNumberEmpty = routingNumber.isEmpty();

		boolean isAccountNumberEmpty = accountNumber.isEmpty();
		boolean isRoutingNumberLengthCorrect = routingNumber.length() == routingNumberLength;
		boolean accountNumbersMatch = accountNumber.equals(confAccountNumber);
		boolean routingNumbersMatch = routingNumber.equals(confRoutingNumber);
		// only account types 0 and 1 are accepted
		boolean isInvalidAccountType = accountType != 0 && accountType != 1;

		if (isNicknameEmpty) {
			invalidResponses.add(EMPTY_NICKNAME);
		}
		if (isAccountNameEmpty) {
			invalidResponses.add(EMPTY_NAME_ON_PAYMENT_METHOD);
		}
		// At most one routing-number code is added, in priority order. For example, with a
		// required length of 9, the input "12345678" yields INVALID_ROUTING_NUMBER, and the
		// confirmation field is not compared.
		if (isRoutingNumberEmpty) {
			invalidResponses.add(EMPTY_ROUTING_NUMBER);
		} else if (!isRoutingNumberLengthCorrect) {
			invalidResponses.add(INVALID_ROUTING_NUMBER);
		} else if (!routingNumbersMatch) {
			invalidResponses.add(ROUTING_NUMBERS_DONT_MATCH);
		}

		// The account number has no length check, only emptiness and a match with its
		// confirmation.
		if (isAccountNumberEmpty) {
			invalidResponses.add(EMPTY_ACCOUNT_NUMBER);
		} else if (!accountNumbersMatch) {
			invalidResponses.add(ACCOUNT_NUMBERS_DONT_MATCH);
		}

		// An account type other than 0 or 1 is only logged. It adds no code, so it never makes the
		// input invalid.
		if (isInvalidAccountType) {
			BaseLogger.w("Invalid ACH account type detected");
		}

		return invalidResponses.isEmpty();
	}

	/**
	 * Unlike the bank check, every card check is independent. An empty Bundle therefore adds all
	 * six codes, since an empty expiry date fails the format check and a CVV of length 0 is below
	 * 3.
	 */
	public static boolean isCreditCardInputValid(Bundle bundle, List<Integer> invalidResponses) {
		String nickname = bundle.getString("nickname", "");
		String nameOnCard = bundle.getString("name_on_payment_method", "");
		String creditCardNumber = bundle.getString("credit_card_number", "");
		String cardExpDate = bundle.getString("credit_card_exp_date", "");
		String cvv = bundle.getString("cvv", "");
		String zip = bundle.getString("zip", "");

		boolean isNicknameEmpty = nickname.isEmpty();
		boolean isNameEmpty = nameOnCard.isEmpty();
		boolean isCreditCardNumberEmpty = creditCardNumber.isEmpty();
		boolean isCardExpDateInvalid = !isCreditCardExpDateValid(cardExpDate);
		// Only the length is checked, so any three- or four-character CVV passes, for example
		// "123" or "1234".
		boolean isCvvInvalid = cvv.length() < 3 || cvv.length() > 4;
		boolean isBillingZipEmpty = BaseStringUtils.isNullOrEmpty(zip);

		if (isNicknameEmpty) {
			invalidResponses.add(EMPTY_NICKNAME);
		}
		if (isNameEmpty) {
			invalidResponses.add(EMPTY_NAME_ON_PAYMENT_METHOD);
		}
		if (isCreditCardNumberEmpty) {
			invalidResponses.add(EMPTY_CREDIT_CARD_NUMBER);
		}
		if (isCardExpDateInvalid) {
			invalidResponses.add(INVALID_CREDIT_CARD_EXP_DATE);
		}
		if (isCvvInvalid) {
			invalidResponses.add(INVALID_CVV_LENGTH);
		}
		if (isBillingZipEmpty) {
			invalidResponses.add(EMPTY_ZIP);
		}

		return invalidResponses.isEmpty();
	}

	/**
	 * The nickname is left out, so a form with only a nickname counts as having no input.
	 */
	public static boolean bankAccountViewHasUserInput(Bundle bundle) {
		return !bundle.getString("name_on_payment_method", "").isEmpty() ||
				!bundle.getString("routing_number", "").isEmpty() ||
				!bundle.getString("confirm_routing_number", "").isEmpty() ||
				!bundle.getString("account_number", "").isEmpty() ||
				!bundle.getString("confirm_account_number", "").isEmpty();
	}

	public static boolean creditCardViewHasUserInput(Bundle bundle) {
		return !bundle.getString("name_on_payment_method", "").isEmpty() ||
				!bundle.getString("credit_card_number", "").isEmpty() ||
				!bundle.getString("credit_card_exp_date", "").isEmpty() ||
				!bundle.getString("cvv", "").isEmpty() ||
				!bundle.getString("zip", "").isEmpty();
	}

	public static boolean isCreditCardExpDateValid(String expDate) {
		// Passes when the string is exactly five characters and contains a slash. "12/27" passes,
		// while "1/27" and "12-27" fail; the month and year digits are not checked.
		return !(BaseStringUtils.isNullOrEmpty(expDate) || !(expDate.length() == 5 && expDate.contains("/")));
	}
}
