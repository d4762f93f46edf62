/*
 * Calls a call-out step's presenter makes on its screen: turning push notifications on, setting
 * the switch label and logging an analytics call-out.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepCallOutPresenter;

public interface PostInstallationStepCallOutView extends BasePostInstallationStepView<PostInstallationStepCallOutPresenter> {
    void turnOnPushNotifications();
    void setToggleText(int stringId);
    void trackCallOut(String name);
}
