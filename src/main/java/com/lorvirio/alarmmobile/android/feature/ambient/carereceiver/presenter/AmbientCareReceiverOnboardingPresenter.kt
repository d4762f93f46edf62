/*
 * Defines the contract for the onboarding presenter: two button handlers that ask the view to
 * request permissions, and two entry points that report the current location and activity
 * recognition grant states.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client.AmbientCareReceiverOnboardingClient
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverOnboardingView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareReceiverOnboardingPresenter : AlarmPresenter<AmbientCareReceiverOnboardingView, AmbientCareReceiverOnboardingClient> {
    fun enableLocationSharingClicked()
    fun enableActivitySharingClicked()
    fun userReturnedToScreen(locationPermissionGranted: Boolean, activityPermissionGranted: Boolean)
    fun onViewStarted(locationPermissionGranted: Boolean, activityPermissionGranted: Boolean)
}
