package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Locale;

public class RTLUtil {

    /**
     * Determines if the current locale text is going right to left
     *
     * @return true, if right to left
     */
    @SuppressWarnings("unused")
    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Determines if the given locale text is going right to left
     *
     * @return true, if right to left
     */
    public static boolean isRTL(Locale locale) {
        // Decides by the directionality of the first character of the locale's display name, and
        // that name is given in the locale itself. Null or empty names count as left to right.
        if (locale != null && !BaseStringUtils.isNullOrEmpty(locale.getDisplayName(locale))) {
            byte directionality = Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
            return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
        }
        return false;
    }

}
