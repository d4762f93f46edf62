/*
 * Helpers for camera Wi-Fi setup: one maps an encryption payload string to its encryption code,
 * the others percent-escape text before it goes into a WifiProvisionItem. preEncode and
 * replacePlusAndAmpersand both edit a StringBuilder in place through replaceString, and
 * addWifiProvisionItemWithDoubleEncodingIfNecessary runs preEncode only when its flag is true.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

public class CameraInstallationUtils {

    /**
     * Scans in list order and the first entry whose payload value equals the string wins; an empty
     * list, no match or a null value all give 0.
     */
    public static int getEncryptionTypeFromString(List<WirelessEncryptionProperties> encryptionTypes, String cameraEncryptionValue) {
        for (WirelessEncryptionProperties encryptionType : encryptionTypes) {
            if (encryptionType.getPayloadValue().equals(cameraEncryptionValue)) {
                return encryptionType.getEncryption();
            }
        }
        return 0;
    }

    /**
     * Only '&' and '+' are escaped, and existing '%' signs are kept; for "a+b&c" the steps give
     * "a+b%26c", then "a%2Bb%26c".
     */
    public static String replacePlusAndAmpersand(String encodedWifiCommandText) {
        StringBuilder textBuilder = new StringBuilder(encodedWifiCommandText);
        replaceString(textBuilder, "&", "%26");
        replaceString(textBuilder, "+", "%2B");
        return textBuilder.toString();
    }

    public static String preEncode(String clearText) {
        String encodedWifiCommandText = BaseStringUtils.urlEncode(clearText);
        StringBuilder textBuilder = new StringBuilder(encodedWifiCommandText);

        // Four characters that can remain after urlEncode are escaped, and then every '+' left
        // becomes %20. For encoded text "a+b_c" the steps give "a+b%5Fc", then "a%20b%5Fc".
        replaceString(textBuilder, "*", "%2A");
        replaceString(textBuilder, "-", "%2D");
        replaceString(textBuilder, "_", "%5F");
        replaceString(textBuilder, ".", "%2E");

        replaceString(textBuilder, "+", "%20");

        return textBuilder.toString();
    }

    /**
     * Searches again from the end after each edit and stops only when no match is left, so
     * toReplace must be non-empty and the replacement must not contain it, or the loop never ends.
     */
    public static void replaceString(StringBuilder text, String toReplace, String replacement) {
        int index = text.lastIndexOf(toReplace);
        while (index != -1) {
            text.replace(index, index + toReplace.length(), replacement);
            index = text.lastIndexOf(toReplace);
        }
    }

    public static void addWifiProvisionItemWithDoubleEncodingIfNecessary(WifiProvisionItem provisionItem,
                                                                         int provisionItemId,
                                                                         String text,
                                                                         boolean supportSpecialCharactersInWifiWithDoubleEncoding) {
        String toSet = text;
        if (supportSpecialCharactersInWifiWithDoubleEncoding) {
            toSet = preEncode(toSet);
        }
        provisionItem.addItem(provisionItemId, toSet);
    }

}
