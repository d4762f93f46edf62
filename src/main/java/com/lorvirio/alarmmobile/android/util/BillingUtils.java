package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class for billing utils
 */
public class BillingUtils {


    /**
     * Formats a String representing a raw amount to a formatted currency String for the given locale.
     *
     * @param locale       The locale to format the currency for.
     * @param currencyCode The code of the currency to be formatted.
     * @param rawAmount    The raw amount in the currency specified by the given currencyCode.
     * @return A currency formatted String for the given locale, currencyCode, and rawAmount.
     * @throws IllegalArgumentException      if the currency code is not a valid ISO 4217 code.
     * @throws UnsupportedOperationException If the Locale country is not recognized.
     */
    public static String formatCurrency(final Locale locale, final String currencyCode, final String rawAmount)
            throws IllegalArgumentException, UnsupportedOperationException {
        String formattedCurrency;
        try {
            Currency currency = Currency.getInstance(currencyCode);
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(locale);
            currencyFormat.setCurrency(currency);
            // new BigDecimal rejects non-numeric input with NumberFormatException, an
            // IllegalArgumentException, so it is logged and rethrown here.
            formattedCurrency = currencyFormat.format(new BigDecimal(rawAmount));
        } catch (IllegalArgumentException | UnsupportedOperationException ex) {
            BaseLogger.e(ex, "Failed formatting currency");
            throw ex;
        }
        return formattedCurrency;
    }

    /**
     * Returns a symbol corresponding to the Currency code in the given Locale.
     *
     * @param locale       The locale to get the symbol for.
     * @param currencyCode The ISO 4217 code of the currency.
     * @return The currency symbol for the given locale and currencyCode.
     * @throws IllegalArgumentException      if the currency code is not a valid ISO 4217 code.
     */
    public static String getSymbol(final Locale locale, final String currencyCode) throws IllegalArgumentException {
        final Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol(locale);
    }

    /**
     * Formats a String representing a raw amount to a formatted numerical string with the currency
     * symbol removed.
     *
     * @param locale       The locale to format the currency for.
     * @param currencyCode The code of the currency to be formatted.
     * @param rawAmount    The raw amount in the currency specified by the given currencyCode.
     * @return The formatted amount for the given locale, currencyCode, and rawAmount, without the currency symbol.
     * @throws IllegalArgumentException      if the currency code is not a valid ISO 4217 code.
     * @throws UnsupportedOperationException If the Locale country is not recognized.
     */
    public static String getAmount(final Locale locale, final String currencyCode, final String rawAmount)
            throws IllegalArgumentException, UnsupportedOperationException {
        String currencyFormatted = formatCurrency(locale, currencyCode, rawAmount);
        return trimCurrencySymbol(currencyFormatted);
    }

    /**
     * Removes the currency symbol from an amount.
     *
     * @param amount amount to trim
     * @return currency formatted amount without currency symbol
     */
    public static String trimCurrencySymbol(String amount) {
        // Keeps the span from the first digit to the last digit, for example "-$1,234.50 USD"
        // becomes "1,234.50"; a minus sign before the first digit is lost.
        char[] amtChars = amount.toCharArray();

        // find the start of the currency amount
        String trimmed = "";
        for (int i = 0; i < amtChars.length; i++) {
            if (Character.isDigit(amtChars[i])) {
                trimmed = amount.substring(i);
                break;
            }
        }

        // find the end of the currency amount
        char[] trimmedChars = trimmed.toCharArray();
        // When the input has no digits, trimmed stays empty and "" is returned.
        for (int i = trimmedChars.length; i > 0; i--) {
            if (Character.isDigit(trimmedChars[i - 1])) {
                trimmed = trimmed.substring(0, i);
                break;
            }
        }

        return trimmed;
    }


    /**
     * Subtract one millisecond to the given date.
     *
     * @param gmtString the String representation of the GMT date
     * @return the String representation of the GMT date minus one millisecond
     * @throws ParseException           the exception that is thrown if string cannot be parsed into a Date object
     * @throws IllegalArgumentException if the given string is not a GMT date string
     */
    public static String subtractOneMilliSec(String gmtString) throws ParseException, IllegalArgumentException {
        Date currentDate = BaseStringUtils.GMT_PARSING_FORMAT.parse(gmtString);
        // The date is moved back in UTC so that the local time zone and DST do not affect the
        // one-millisecond step.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(currentDate);
        calendar.add(Calendar.MILLISECOND, -1);

        Date dateMinusOneMilliSec = calendar.getTime();
        return BaseStringUtils.GMT_DATE_FORMAT.format(dateMinusOneMilliSec);
    }

    /**
     * Formats the expiration date of a credit card.  If either month or year contain bad info, returns
     * an empty string.  If month contains no leading zero, one is added.
     *
     * @param month - the 2 digit month.
     * @param year  - the 4 digit year.
     * @return The formatted credit card expiration date MM/YY.
     */
    public static String formatCreditCardExpDate(String month, String year) {
        String strippedMonth = month;
        String strippedYear = year;
        if (BaseStringUtils.isNullOrEmpty(strippedMonth)
                || BaseStringUtils.isNullOrEmpty(strippedYear)) {
            return "";
        }
        // Add zeros if they're not there.
        if (strippedMonth.length() == 1) {
            strippedMonth = "0" + strippedMonth;
        }
        // Any other length, such as a 2-digit year, gives "".
        if (strippedMonth.length() != 2 || strippedYear.length() != 4) {
            return "";
        }
        strippedYear = strippedYear.substring(2);      // Get only the 2 low digits of year.
        return String.format("%1$s/%2$s", strippedMonth, strippedYear);
    }

    /**
     * Converts a Bundle representation of payment method info into a PaymentMethodInfo object.
     *
     * @param bundle - a Bundle containing the payment method info.
     * @return a PaymentMethodInfo object with the payment method info.
     */
    public static PaymentMethodInfo convertToPaymentMethodInfo(Bundle bundle) {
        // Type 0 is a bank account and 1 is a credit card; other values give an empty
        // PaymentMethodInfo.
        int type = bundle.getInt("payment_method_type");

        PaymentMethodInfo paymentMethodInfo;
        switch (type) {
            case 0: // bank account
                paymentMethodInfo = convertToBankAccount(bundle);
                break;
            case 1: // credit card
                paymentMethodInfo = convertToCreditCard(bundle);
                break;
            default:
                paymentMethodInfo = new PaymentMethodInfo();
                break;
        }
        return paymentMethodInfo;
    }

    /**
     * Converts a Bundle representation of a bank account payment method into a PaymentMethodInfo object.
     *
     * @param bundle - a Bundle containing the bank account payment method info.
     * @return a PaymentMethodInfo object with the bank account info.
     */
    private static PaymentMethodInfo convertToBankAccount(Bundle bundle) {
        PaymentMethodInfo paymentMethodInfo = new PaymentMethodInfo();

        paymentMethodInfo.setPaymentMethodType(0);
        paymentMethodInfo.setAchAccountType(bundle.getInt("ach_account_type", 0));
        paymentMethodInfo.setNickname(bundle.getString("nickname"));
        paymentMethodInfo.setNameOnPaymentMethod(bundle.getString("name_on_payment_method"));
        paymentMethodInfo.setAchRoutingNumber(bundle.getString("routing_number"));
        paymentMethodInfo.setAchAccountNumber(bundle.getString("account_number"));

        return paymentMethodInfo;
    }

    /**
     * Converts a Bundle representation of a credit card payment method into a PaymentMethodInfo object.
     *
     * @param bundle - a Bundle containing the credit card payment method info.
     * @return a PaymentMethodInfo object with the credit card info.
     */
    private static PaymentMethodInfo convertToCreditCard(Bundle bundle) {
        PaymentMethodInfo paymentMethodInfo = new PaymentMethodInfo();

        paymentMethodInfo.setPaymentMethodType(1);
        paymentMethodInfo.setNickname(bundle.getString("nickname"));
        paymentMethodInfo.setNameOnPaymentMethod(bundle.getString("name_on_payment_method"));
        paymentMethodInfo.setCreditCardNumber(bundle.getString("credit_card_number"));

        String creditCardExpDate = bundle.getString("credit_card_exp_date");
        // Expects "MM/YY"; the two-digit year is expanded using the current century.
        String[] expDate = creditCardExpDate.split("/");

        String expMonth = expDate[0];
        String expYear = getYear4digits(expDate[1]);

        paymentMethodInfo.setCreditCardExpMonth(expMonth);
        paymentMethodInfo.setCreditCardExpYear(expYear);

        paymentMethodInfo.setCvv(bundle.getString("cvv"));
        paymentMethodInfo.setCreditCardPostalCode(bundle.getString("zip"));

        return paymentMethodInfo;
    }

    /**
     * Return the active year stored in 4 digits.
     * <p>
     * For example, if the current year was 2016,
     * <p>
     * when passed '16' it will return '2016'
     *
     * @param last2DigitsOfYear the last 2 digits of the year to be expanded to 4
     * @return the active 4 digits of the year given the last 2 digits
     */
    public static String getYear4digits(String last2DigitsOfYear) {
        Calendar c = Calendar.getInstance();
        String year4digits = String.valueOf(c.get(Calendar.YEAR));

        // Get the first 2 digits of the year
        int substringIndex = year4digits.length() - 2;
        // Keeps the century digits of the current year, for example 2016 becomes "20" and then
        // "2016" with "16".
        year4digits = year4digits.substring(0, substringIndex);

        // Now we can set the last 2 digits of the year to the values retrieved from the arg.
        year4digits += last2DigitsOfYear;

        return year4digits;
    }

    /**
     * Return the last 4 digits of a number.
     *
     * @param number number to get last 4 from
     * @return The last 4 digits of the given number.  If the number has less than 4 digits, an empty
     * String is returned.
     */
    public static String getLast4(String number) {
        // Shorter inputs give "", so the masked result ends with only dots and a trailing space.
        return number.length() >= 4 ? number.substring(number.length() - 4) : "";
    }

    /**
     * Returns a masked number.  The last 4 digits of the input number are appended to blocks of dots.
     *
     * @param number        - the number to mask.
     * @param addDotsToLast - true for three blocks of dots before the last 4 digits, false for one.
     * @return the masked number.
     */
    public static String maskNumber(String number, boolean addDotsToLast) {
        // Append the last 4 digits to the masked number literal and return the result.
        String last4Digits = getLast4(number);

        if (addDotsToLast) {
            return String.format("%1$s %2$s %3$s %4$s",
                    "\u2022\u2022\u2022\u2022", "\u2022\u2022\u2022\u2022", "\u2022\u2022\u2022\u2022", last4Digits);
        } else {
            return String.format("%1$s %2$s",
                    "\u2022\u2022\u2022\u2022", last4Digits);
        }
    }

    /**
     * Formats the payment method for UI display.
     *
     * @param nickname    - the nickname of the payment method.
     * @param maskedValue - the masked value of the payment method.
     * @return a String with the payment method for display to the user.
     */
    public static String formatPaymentMethod(String nickname, String maskedValue) {
        return String.format("%1$s  %2$s", nickname, maskedValue);
    }

    /**
     * Returns whether or not amount is greater than 0.
     *
     * @param amount amount to evaluate
     * @return whether or not amount is greater than 0
     */
    public static boolean isAmountGreaterThanZero(String amount) {
        boolean result = false;
        try {
            // Non-numeric input counts as not positive, and NaN compares greater than 0 under
            // Double.compare.
            if (Double.compare(Double.valueOf(amount), 0) > 0)
                result = true;
        } catch (NumberFormatException e) {
            return false;
        }
        return result;
    }

    /**
     * Inserts a decimal point two places left of the input value place.
     *
     * @param value value to transform in decimal
     * @return a decimal
     */
    public static String transformToDecimal(String value) {
        // Non-digits are removed before the point is inserted, so "1,234" becomes "12.34".
        String digits = value.replaceAll("[^0-9]", "");
        //if there is less string to format than there should be, need to pad with zeroes.
        if (BaseStringUtils.isNullOrEmpty(value) || value.length() < 3) {
            digits = "000";
        }

        StringBuilder decimalFormatted = new StringBuilder(digits);
        decimalFormatted.insert(decimalFormatted.length() - 2, ".");

        return decimalFormatted.toString();
    }

    /**
     * Get the currency class specific to the currency, generic US currency resources if no currency given
     *
     * @param currencyCode the currency code, e.g. "CAD"
     * @return the instance of CurrencyCodeResources containing the specific values
     */
    public static CurrencyCodeResources getCurrencyCodeResources(Context context, String currencyCode) {
        if (BaseStringUtils.isNullOrEmpty(currencyCode)) {
            return new USCurrencyCodeResources(context);
        }
        // Any code other than CAD, including USD, uses US resources.
        switch (currencyCode) {
            case "USD":
            default:
                return new USCurrencyCodeResources(context);
            case "CAD":
                return new CanadianCurrencyCodeResources(context);
        }
    }
}
