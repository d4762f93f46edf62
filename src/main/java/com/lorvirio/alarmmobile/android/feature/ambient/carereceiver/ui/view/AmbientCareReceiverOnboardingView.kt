package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverOnboardingPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract for the care receiver onboarding screen, driven by
 * AmbientCareReceiverOnboardingPresenter.
 */
interface AmbientCareReceiverOnboardingView : AlarmView<AmbientCareReceiverOnboardingPresenter> {

    fun exitActivity(): Unit

    /**
     * The rationale string goes with the permissions array in a single request.
     */
    fun requestPermissions(rationale: String, permissions: Array<String>): Unit

    fun locationPermissionGranted(granted: Boolean): Unit

    fun activityRecognitionPermissionGranted(granted: Boolean): Unit
}
