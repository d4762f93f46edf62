/*
 * Contract for the Skybell install-location screen's presenter, which adds one click callback
 * carrying a boolean choice to the base alarm presenter.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SkybellLocationView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface SkybellLocationPresenter : AlarmPresenter<SkybellLocationView, AlarmNoClient> {
    fun installLocationClicked(isStaging: Boolean)
}
