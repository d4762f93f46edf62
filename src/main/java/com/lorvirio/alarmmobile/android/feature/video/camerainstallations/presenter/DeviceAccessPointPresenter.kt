package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.DeviceAccessPointView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * This is the interface for the device access point screen presenter.
 *
 */
interface DeviceAccessPointPresenter : AlarmPresenter<DeviceAccessPointView, AlarmNoClient> {

    /**
     * Decides which screen to go to next
     */
    fun onNextButtonClicked()
}
