/*
 * Contract the LED-tutorial presenter uses to fill the screen and to open the reference guide,
 * naming step or goToSkybellLocationFragment step, plus a beta-permission check and trouble-click
 * analytics.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LedTutorialPresenter;

public interface LedTutorialView extends CameraInstallationView<LedTutorialPresenter> {
    void setTitle();
    void setImage(String imageName);
    void setDescription(String description);
    void goToLedReferenceGuide(String url);
    void goToNameCameraFragment(CameraModel cameraModel);
    boolean hasInternalBetaPermission();
    void goToSkybellLocationFragment(CameraModel cameraModel);

    void trackLedTroubleClicked();
}
