package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.NameCameraPresenter;

/**
 * Calls from the presenter to the naming screen.
 */
public interface NameCameraView extends CameraInstallationView<NameCameraPresenter> {

    /**
     * Returns the current name text, or an empty string when there is no view.
     */
    String getEditTextValue();

    void showMacAddressLayout();

    /**
     * The address needs at least six characters, because the last six are bold.
     */
    void setMacAddressText(String macAddress);

    void setDeviceIdentifierLabelToMacAddress();

    void showCameraNameError(String errorText);

    void hideInputKeyboard();

    void setupCameraNameCard(CameraModel cameraModel);

    void showWaitingForCommandUi();

    void hideContentLoadingSpinner();

    /**
     * accessPointName is the camera's default Wi-Fi name format; the name the user entered is read
     * by the view itself.
     */
    void launchCameraWifiScreen(CameraModel cameraModel, String accessPointName);

    void startEthernetDeviceInstallation();
}
