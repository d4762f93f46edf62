/*
 * Drives the onboarding screen. Button clicks become permission requests to the view, using the
 * helper's permission lists and preference keys. Every start of the screen, and every return to
 * it, pushes both grant states to the view. Once both permissions are granted, the presenter sends
 * the flags through the client and asks the view to close. The view and the client are nullable,
 * so each call on them is skipped while they are absent.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client.AmbientCareReceiverOnboardingClient
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client.AmbientCareReceiverOnboardingClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientCareReceiverPermissionsHelper
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverOnboardingView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class AmbientCareReceiverOnboardingPresenterImpl(
        application: AlarmApplication,
        multiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<AmbientCareReceiverOnboardingView, AmbientCareReceiverOnboardingClient>(
        application,
        multiSystemAccessManager),
        AmbientCareReceiverOnboardingPresenter {

    /**
     * The presenter passes itself as the client listener, so request outcomes come back to it.
     */
    override fun createClient(): AmbientCareReceiverOnboardingClientImpl {
        return AmbientCareReceiverOnboardingClientImpl(
                mAlarmApplication,
                mAlarmApplication.requestProcessor,
                this)
    }

    override fun enableLocationSharingClicked() {
        view?.requestPermissions(
                AmbientCareReceiverPermissionsHelper.getLocationSharedPrefKey(),
                AmbientCareReceiverPermissionsHelper.getRequiredLocationPermissions())
    }

    override fun enableActivitySharingClicked() {
        // Below Android 10 this list is empty, so nothing is requested and the click has no
        // effect.
        if (AmbientCareReceiverPermissionsHelper.getRequiredActivityRecognitionPermissions().isNotEmpty()) {
            view?.requestPermissions(
                    AmbientCareReceiverPermissionsHelper.getActivityRecognitionSharedPrefKey(),
                    AmbientCareReceiverPermissionsHelper.getRequiredActivityRecognitionPermissions())
        }
    }

    override fun userReturnedToScreen(locationPermissionGranted: Boolean, activityPermissionGranted: Boolean) {
        checkPermissions(locationPermissionGranted, activityPermissionGranted)
    }

    override fun onViewStarted(locationPermissionGranted: Boolean, activityPermissionGranted: Boolean) {
        checkPermissions(locationPermissionGranted, activityPermissionGranted)
    }

    private fun checkPermissions(locationPermissionGranted: Boolean, activityPermissionGranted: Boolean) {
        // Both buttons are refreshed before the completion check, so a partial grant still shows
        // on screen.
        view?.locationPermissionGranted(locationPermissionGranted)
        view?.activityRecognitionPermissionGranted(activityPermissionGranted)

        // Only two grants finish onboarding. For example, location true and activity false just
        // updates the buttons and keeps the screen open.
        if (locationPermissionGranted && activityPermissionGranted) {
            client?.doSetAmbientCareReceiverPermissionsRequest(locationPermissionGranted, activityPermissionGranted)
            view?.exitActivity()
        }
    }
}
