package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

/**
 * Ethernet variant of the search, adding manual and barcode MAC address entry.
 */
public interface SearchUninstalledEthernetDevicesPresenter extends SearchUninstalledDevicesPresenter
{
    void enterPressed(String pText);

    void onTextChanged();

    void onBarCodeScanCompleted(String pMacAddress);
}
