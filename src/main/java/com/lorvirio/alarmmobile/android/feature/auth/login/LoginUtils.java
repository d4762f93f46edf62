package com.lorvirio.alarmmobile.android.feature.auth.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.biometric.BiometricManager;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.net.URLDecoder;

/**
 * Static login utilities.
 */

public class LoginUtils {


    /**
     * Given the activity that was launched, determine if the Dashboard should be loaded
     * in the login request.
     * <p/>
     * The Dashboard is included if the intent to launch is NULL, carries no launch flag,
     * or carries a launch flag that is not in the list of excluded flags.
     *
     * @param intentAfterLogin Intent to launch after successful login
     * @return Whether the dashboard should be included as part of the login request.
     */
    static boolean shouldIncludeDashboardInLoginRequest(Intent intentAfterLogin) {
        if (intentAfterLogin == null) {
            return true;
        }

        // With -1 as the default, an intent without the ACTIVITY_TO_LAUNCH extra reaches the first
        // case and includes the dashboard.
        final int defValue = -1;
        int notificationLaunchFlag = intentAfterLogin.getIntExtra("ACTIVITY_TO_LAUNCH", defValue);

        switch (notificationLaunchFlag) {
            case -1:     // Expected 'default' response when not opening via a notification
                return true;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 19:
            case 22:
            case 23:
            case 25:
            case 26:
            case 41:
            case 44:
            case 45:
            case 49:
            case 64:
                // do not include dashboard in login request for any of these flags
                return false;

            case 1:
            case 8:
            case 10:
            case 15:
            case 20:
            case 21:
            case 59:
                return true;

            // Unlisted flags are logged but still include the dashboard, so a new flag loads it
            // unless it is added to the group that returns false.
            default: // Shouldn't happen.
                BaseLogger.w("Unknown or unexpected push notification LAUNCH flag: " + notificationLaunchFlag);
                return true;

        }
    }

    /**
     * Given the new login token and the old login token, return if the new token is valid
     * (is non-empty and not the same as the old)
     * @param newAuthToken New authtoken to test for validity.
     * @param oldAuthToken Old authtoken to test new authtoken against.
     * @return True if the new token is non-empty and differs from the old token.
     */
    static boolean newLoginAsLoginTokenIsValid(String newAuthToken, String oldAuthToken) {
        // A null or empty new token is invalid. A null old token is allowed, because equals(null)
        // is false, so any non-empty new token passes when there is no old one.
        return !StringUtils.isNullOrEmpty(newAuthToken) && !newAuthToken.equals(oldAuthToken);
    }

    /**
     * Checks whether biometrics are available on the device
     *
     * @param context Context for the call to {@link BiometricManager} from
     * @return true if biometrics are available and ready to use, false if not
     */
    public static boolean canAuthenticateBiometrics(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // Strong or weak biometrics both count. Any result other than BIOMETRIC_SUCCESS, such as
        // no hardware or nothing enrolled, gives false.
        int biometricCheck = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG |
                    BiometricManager.Authenticators.BIOMETRIC_WEAK);
        return biometricCheck == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Parses a String into the appropriate Account Setup Uri.
     * @param stringForParsing escaped string that contains a url for parsing
     * @return Uri for the Account Setup WebView with appropriate size
     */
    public static Uri getAccountSetupUri(String stringForParsing) {
        // The string is URL-decoded first, so an encoded placeholder becomes "{0}" before every
        // occurrence is replaced with the fixed size. For example, "a%2F%7B0%7D" becomes
        // "a/320x480". Decoding also turns '+' into a space.
        return Uri.parse(URLDecoder.decode(stringForParsing).replace("{0}","320x480"));
    }
}
