/*
 * Normalizes and checks phone number strings. One method strips everything but digits, keeping a
 * leading plus; the other applies empty, length and letter checks in turn, appending the first
 * failing rule's message to a caller-supplied builder.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class CSPhoneNumberUtils {

    /**
     * Strips away non-digit characters from a phone number with the exception of "+" used
     * for the international dial code
     * Example: ( 875 ) - 485 -> 875485
     */
    public static String stripPhoneNumber(String phoneNumberToStrip) {
        // Null or empty input yields an empty string rather than null.
        if (BaseStringUtils.isNullOrEmpty(phoneNumberToStrip) || phoneNumberToStrip.length() <= 0) {
            return "";
        }

        // The plus is kept only as the first character, e.g. "+1 (555) 12" becomes "+155512",
        // while "1+555" becomes "1555".
        if (phoneNumberToStrip.indexOf("+") == 0) {
            return "+" + phoneNumberToStrip.replaceAll("[^\\d]", "");
        }

        return phoneNumberToStrip.replaceAll("[^\\d]", "");
    }

    public static boolean isPhoneNumberValid(Context simpleContext, String phoneNumber, StringBuilder errorStringBuilder) {
        boolean isValid = true;

        if (BaseStringUtils.isNullOrEmpty(phoneNumber)) {
            errorStringBuilder.append(simpleContext.getString(R.string.cs_empty_phone_number_warning_text));
            isValid = false;
        } else if (phoneNumber.length() < 6) {
            errorStringBuilder.append(simpleContext.getString(R.string.cs_phone_number_too_short));
            isValid = false;
        } else if (phoneNumber.matches("(?s).*[a-zA-Z].*")) {
            errorStringBuilder.append(simpleContext.getString(R.string.cs_valid_phone_number_characters));
            isValid = false;
        }

        return isValid;
    }
}
