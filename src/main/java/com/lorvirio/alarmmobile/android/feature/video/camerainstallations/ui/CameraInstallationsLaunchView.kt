/*
 * Navigation callbacks the launch presenter uses to route the user. Each method either opens one
 * specific next screen of the installation wizard, optionally with device types, a camera model or
 * an error message, or exits the wizard.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.CameraInstallationsLaunchPresenter
import java.util.ArrayList

interface CameraInstallationsLaunchView : CameraInstallationView<CameraInstallationsLaunchPresenter> {
    fun launchPollingPage()
    fun launchConnectedDevicesPage(videoDeviceTypes: ArrayList<Int>)
    fun launchSelectModelPage(videoDeviceTypes: ArrayList<Int>)
    fun leaveCameraInstallations()
    fun launchCameraInstallationFragmentWithOrWithoutPreInstallation(cameraModel: CameraModel)
    fun launchSelectCameraModelFragment(errorString: String?)
    fun launchSelectCameraModelFragmentNoCameras()
}
