/*
 * View contract for the pre-installation pager, adding one call that hides its page indicator.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PreInstallationPresenter

interface PreInstallationView : CameraInstallationView<PreInstallationPresenter> {
    fun hidePagerIcons()
}
