/*
 * Calls a peek-in step's presenter makes on its screen: header texts, camera name and model image,
 * the elevation of the live card, and building that card from a MAC address.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepPeekInPresenter;

public interface PostInstallationStepPeekInView extends BasePostInstallationStepView<PostInstallationStepPeekInPresenter> {
    void setTitle();
    void setDescription();
    void setCameraName(String deviceName);
    void showCameraImage(String stockPhotoUrl);
    void fixElevation();
    void createLiveVideoCard(String mac);
}
