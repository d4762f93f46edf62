/*
 * View contract for choosing a Skybell install location; launchNamingPage carries the camera model
 * and the staging choice on to the naming step.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellLocationPresenter

interface SkybellLocationView : CameraInstallationView<SkybellLocationPresenter> {
    fun launchNamingPage(cameraModel: CameraModel, isStaging: Boolean)
}
