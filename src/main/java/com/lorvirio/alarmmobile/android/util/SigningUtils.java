package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lorvirio.alarmmobile.android.BuildConfig;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.security.MessageDigest;

import net.java.truelicense.obfuscate.ObfuscatedString;

/**
 * Utilities for detecting if package has been correctly signed.
 */
public class SigningUtils {
    /**
     * Base64 SHA-1 digest of a known signing certificate, compared with the trimmed encoding of
     * each certificate.
     */
    private static final String SIGNATURE = new ObfuscatedString(new long[]{-5869194245584491597L,
            -8802357550287906431L, 2943161470866554006L, -3991908989916774369L, -5837945746952637709L}).toString();
    /**
     * Branded builds may set a second accepted digest; when it is empty, only the fixed one is
     * checked.
     */
    private static final String BRANDED_SIGNATURE = new ObfuscatedString(BuildConfig.OBFUSCATED_SIGNATURE).toString();

    /**
     * Does the signature of the provided package match one of the known app signatures.
     *
     * @param context The context to validate.
     * @return True if the signature matches, false otherwise.
     */
    public static boolean isSignatureValid(Context context) {
        // Any failure, including a missing package or no SHA provider, makes the check return
        // false.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            // One matching certificate is enough to accept the package.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                if ((!BaseStringUtils.isNullOrEmpty(BRANDED_SIGNATURE) && BRANDED_SIGNATURE.equals(currentSignature))
                        || SIGNATURE.equals(currentSignature)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
