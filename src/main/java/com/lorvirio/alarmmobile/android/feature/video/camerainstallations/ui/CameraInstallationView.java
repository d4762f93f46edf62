/*
 * Contract for camera installation screens: a base AlarmView that also gives access to the shared
 * installing-cameras helper and lets its presenter turn the Next button on or off.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface CameraInstallationView<P extends AlarmPresenter> extends AlarmView<P> {

    SharedInstallingCamerasHelper getSharedCameraHelper();

    void disableNextButton();

    void enableNextButton();

}
