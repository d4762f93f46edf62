/*
 * Callbacks the search presenter uses to drive the search screen: title, description and footer
 * text, the MAC field's text and visibility, analytics, and opening troubleshooting or the barcode
 * scanner. SearchUninstalledEthernetDevicesFragment implements it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledEthernetDevicesPresenter;

public interface SearchUninstalledEthernetDevicesView extends SearchUninstalledDevicesView<SearchUninstalledEthernetDevicesPresenter> {
    void launchTroubleshootFragment();
    void setTitleSearchingForMac();
    void setDescriptionSearchingForMac(String macAddress);
    void setDescriptionFoundMac(String macAddress);
    void setDescriptionFoundNoMac();
    void setDescriptionFoundMacWrongModel();
    void setSearchingCardLabelMacAddress();
    void setMacAddressText(String macAddress);
    void trackInstallationApproach(String installationApproach);

    void showMacAddressEntered(boolean showEditText);

    void launchBarCodeScanner();
}
