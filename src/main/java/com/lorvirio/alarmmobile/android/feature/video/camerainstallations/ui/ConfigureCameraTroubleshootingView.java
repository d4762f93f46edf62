/*
 * Contract the troubleshooting presenter drives: text setters, retry and restart visibility, a
 * Wi-Fi LED tutorial or Ethernet tutorial URL as next step, and an analytics hook taking the error
 * string.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraTroubleshootingPresenter;

public interface ConfigureCameraTroubleshootingView extends CameraInstallationView<ConfigureCameraTroubleshootingPresenter> {
    void goToWifiTutorial(CameraModel cameraModel);

    void goToEthernetTutorial(String cameraInstallTutorialUrl);

    void trackTroubleshooting(String error);

    void setErrorText(String error);

    void setErrorHandlingText(String errorHandling);

    void setCameraName(String cameraName);

    void setRetryVisibility(boolean visible);

    void setRestartVisibility(boolean visible);
}
