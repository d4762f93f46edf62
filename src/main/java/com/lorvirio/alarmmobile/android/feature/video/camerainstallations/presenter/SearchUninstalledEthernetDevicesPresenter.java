/*
 * Adds ethernet-specific input to the uninstalled-device search contract: typed text changes, the
 * enter key, and a finished barcode scan that yields a MAC address.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledEthernetDevicesView;

public interface SearchUninstalledEthernetDevicesPresenter extends SearchUninstalledDevicesPresenter<SearchUninstalledEthernetDevicesView, SearchUninstalledDevicesClient>
{
    void enterPressed(String pText);

    void onTextChanged();

    void onBarCodeScanCompleted(String pMacAddress);
}
