package com.lorvirio.alarmmobile.android.feature.webviews;

import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;

/**
 * Lets a web view ask its hosting Activity to scan a barcode, or to tell the user no camera is
 * available.
 */
public interface BarcodeScanningLauncher {
    /**
     * Requests the hosting Activity to launch the barcode scanner with the specified options.
     */
    void launchBarcodeScanner(String callbackFunctionName, ParseBarcodeScanType scanType, BarcodeScanCodeType codeType, String navigationActionClassName);

    void showNoCameraDialog();
}
