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
     * The shared preference key goes with the permissions array and records that they were
     * requested.
     */
    fun requestPermissions(sharedPrefKey: String, permissions: Array<String>): Unit

    fun locationPermissionGranted(granted: Boolean): Unit

    fun activityRecognitionPermissionGranted(granted: Boolean): Unit
}
