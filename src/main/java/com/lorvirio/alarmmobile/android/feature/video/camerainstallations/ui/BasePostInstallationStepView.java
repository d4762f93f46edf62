/*
 * Contract that post-installation step presenters drive. It covers adding Done or Next menu items,
 * toggling the active menu button, moving to a step by index or back to the configure page, and
 * checking whether a fragment transaction may run now.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.view.Menu;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.BasePostInstallationStepPresenter;

public interface BasePostInstallationStepView<P extends BasePostInstallationStepPresenter> extends CameraInstallationView<P> {
    void addDoneMenuItem(Menu menu);

    void addNextMenuItem(Menu menu);

    void disableMenuButton();

    void enableMenuButton();

    void goBackToConfigurePage();

    void goToStep(SharedInstallingCamera mSharedInstallingCamera, int currentStepIndex);

    boolean isSafeToDoFragmentTransaction();
}
