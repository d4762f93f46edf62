package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Handles the user's answer on the Skybell location page.
 */
interface SkybellLocationPresenter : AlarmPresenter {
    fun installLocationClicked(installLocation: Boolean)
}
