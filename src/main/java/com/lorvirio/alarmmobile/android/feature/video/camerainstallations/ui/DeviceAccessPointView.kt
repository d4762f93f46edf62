/*
 * Callbacks the access-point presenter drives. It uses them to toggle Wi‑Fi as the default
 * network, show the temporary network name and switch to the Skybell step text. It also uses them
 * to open the command-sending screen, either plainly or with a chosen connection info.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.DeviceAccessPointPresenter

interface DeviceAccessPointView : CameraInstallationView<DeviceAccessPointPresenter> {
    fun setWifiAsDefaultNetwork()
    fun removeWifiAsDefaultNetwork()
    fun setWifiName(wifiName: String)
    fun launchConnectingCameraScreen(cameraModel: CameraModel, givenCameraName: String, skipPendingCameras: Boolean)
    fun launchConnectingCameraScreenWithConnectionInfo(cameraModel: CameraModel, givenCameraName: String,
                                              skipPendingCameras: Boolean, connectionInfoToUse: PotentialConnectionInfo)
    fun updateWifiStepDescForSkybell()
}
