/*
 * Connects a web page to a native barcode scanner. A URL is first recognised as a scan action. Its
 * field name, scan type, code type and description are then read from the URL, and the scanner is
 * launched with them, or a no-camera dialog is shown instead. When the scan result comes back,
 * isValidBarcodeScanResult accepts it, and injectJavascriptForBarcode writes the barcode into the
 * named page element.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.barcode.BarcodeScanningHelpers;
import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

public class BarcodeScanningHelper {

    /**
     * isValidBarcodeScanResult accepts only results that carry this request code.
     */
    public static final int BARCODE_REQUEST_CODE = 100;

    /**
     * Argument names used in barcode-intent URLs for the barcode-scanner.
     */
    public static final String FIELD_NAME_ARG = "S.fieldName";
    public static final String SCAN_TYPE_ARG = "B.ScanType";
    public static final String SCAN_CODE_TYPE_ARG = "B.ScanCodeType";
    public static final String SCAN_DESC_ARG = "B.ScanDesc";


    /**
     * Extra holding the scanned barcode result.
     **/
    public static final String BARCODE_SCAN_RESULT = "BARCODE_SCAN_RESULT";
    /**
     * Extra naming the field in the hosting view that the scanned barcode is entered into.
     **/
    public static final String FIELD_NAME_EXTRA = "FIELD_NAME_EXTRA";

    /**
     * Returns true only when the result intent has a non-null barcode and a non-empty field name.
     * Otherwise the page is left untouched. For example, field zip with barcode 12"3 runs
     * document.getElementById("zip").value = "12\"3".
     */
    public static boolean injectJavascriptForBarcode(AlarmWebView webView, Intent data) {

        if (null == data) {
            return false;
        }

        final String barcode = data.getStringExtra(BARCODE_SCAN_RESULT);
        final String fieldName = data.getStringExtra(FIELD_NAME_EXTRA);

        // An empty barcode passes this check. Only null is rejected.
        if (barcode == null) {
            BaseLogger.w("barcode is null");
            return false;
        }

        if (BaseStringUtils.isNullOrEmpty(fieldName)) {
            BaseLogger.w("fieldName is null or empty");
            return false;
        }

        // Values are quoted as JS string literals so scanned content cannot break out of the script.
        webView.evaluateJavascript("javascript: " +
                "document.getElementById(" + JSONObject.quote(fieldName) + ").value = "
                + JSONObject.quote(barcode) + ";", null);

        return true;
    }

    /**
     * Delegates the match to the shared helper, using this app's barcode action string.
     */
    static boolean isBarcodeAppAction(String url) {
        return BarcodeScanningHelpers.INSTANCE.isBarcodeAppAction(url, "com.lorvirio.alarmmobile.android.BARCODE");
    }

    static void handleBarcodeScanAction(Context context, BarcodeScanningLauncher barcodeScanningLauncher, String url) {

        // Devices without a camera get the dialog, and no URL arguments are parsed.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            String fieldName = BarcodeScanningHelpers.INSTANCE.getFieldByName(url, FIELD_NAME_ARG);

            int scanType;

            try {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text. A missing or bad scan type therefore falls back to Default.
                scanType=  Integer.parseInt(BarcodeScanningHelpers.INSTANCE.getFieldByName(url, SCAN_TYPE_ARG));
            } catch (NumberFormatException e) {
                BaseLogger.e("NumberFormatException while trying to grab scan-type from the barcode url: " + e.getMessage());
                scanType = ParseBarcodeScanType.Default.getType(); //Default
            }

            int scanCodeType;

            try {
                // A missing or bad code type falls back to ALL, which accepts every code type.
                scanCodeType =  Integer.parseInt(BarcodeScanningHelpers.INSTANCE.getFieldByName(url, SCAN_CODE_TYPE_ARG));
            } catch (NumberFormatException e) {
                BaseLogger.e("NumberFormatException while trying to grab scan-code-type from the barcode url: " + e.getMessage());
                scanCodeType = BarcodeScanCodeType.ALL.getType();
            }

            ParseBarcodeScanType barcodeScanType = ParseBarcodeScanType.Companion.fromInt(scanType);
            BarcodeScanCodeType barcodeScanCodeType = BarcodeScanCodeType.Companion.fromInt(scanCodeType);

            String scanDescription;

            try {
                // The description is URL-decoded as UTF-8, so Scan%20serial+no becomes "Scan
                // serial no". Any failure, including a null argument, leaves the description
                // empty.
                scanDescription = URLDecoder.decode(BarcodeScanningHelpers.INSTANCE.getFieldByName(url, SCAN_DESC_ARG), "UTF-8");
            } catch (Exception e) {
                BaseLogger.e(e.getMessage());
                scanDescription = "";
            }

            // fieldName is passed on unchecked and may be null or empty.
            barcodeScanningLauncher.launchBarcodeScanner(fieldName, barcodeScanType, barcodeScanCodeType, scanDescription);

        } else {
            barcodeScanningLauncher.showNoCameraDialog();
        }
    }

    public static boolean isValidBarcodeScanResult(int requestCode, int resultCode, Intent data) {
        // All four conditions must hold. A cancelled scan, another request code, a missing intent
        // or a missing result extra each yields false.
        return requestCode == BARCODE_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK &&
                data != null &&
                data.getStringExtra(BARCODE_SCAN_RESULT) != null;
    }

}
