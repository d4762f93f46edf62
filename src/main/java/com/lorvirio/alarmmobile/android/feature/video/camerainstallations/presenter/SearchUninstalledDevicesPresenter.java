/*
 * Contract for presenters that search for uninstalled devices of one camera model, with user
 * actions such as showing all devices, scanning a barcode or entering a MAC address.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface SearchUninstalledDevicesPresenter<V, C> extends AlarmPresenter<V, C>
{
    void showUninstalledDevicesFromMostRecentRequest();

    String getModelName();

    void onShowAllDevicesClicked();

    void onCantFindMyCameraClicked();

    void onHeaderEndTextClicked();

    void onBackPressed();

    void onBarCodeScannerClicked();

    void onMacAddressEntered(String pMacAddress);
}
