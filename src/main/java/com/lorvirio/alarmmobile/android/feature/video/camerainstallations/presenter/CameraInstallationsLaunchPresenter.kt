package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.CameraInstallationsLaunchClient
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * This is the presenter for the camera installations screen. It contains all of the presentation
 * logic for determining what fragment to show to the user.
 *
 */
interface CameraInstallationsLaunchPresenter : AlarmPresenter<CameraInstallationsLaunchView, CameraInstallationsLaunchClient> {
    /**
     * Called to signal to the Presenter that the feature should either be launched or the leave confirmation
     * modal should be shown depending on the internal state.
     *
     * @param cameraInstallationHelper a helper shared with the rest of the camera installation process
     */
    fun launchOrLeaveInstallations(cameraInstallationHelper: SharedInstallingCamerasHelper)
}
