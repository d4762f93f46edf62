/*
 * Hosts the care receiver onboarding screen and acts as the presenter's view. On start, and on
 * each return from a permission prompt or the settings screen, it reads the current grants and
 * forwards them to the presenter. The presenter then updates the two buttons and may call
 * exitActivity. A permission request either shows the system prompt or, when the permissions were
 * asked for before and no rationale would be shown, opens the settings screen from
 * LocationRequestFragmentHelper. Each of these two paths comes back under its own request code.
 * Back presses are ignored, so the screen closes only through exitActivity.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lorvirio.alarmmobile.android.activity.AlarmMvpFragmentActivity
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client.AmbientCareReceiverOnboardingClient
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverOnboardingPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverOnboardingPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverOnboardingView
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.widgets.AmbientCareReceiverPermissionButton
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

class AmbientCareReceiverOnboardingActivity : AlarmMvpFragmentActivity<AmbientCareReceiverOnboardingClient, AmbientCareReceiverOnboardingView, AmbientCareReceiverOnboardingPresenter>(),
        AmbientCareReceiverOnboardingView {

    private lateinit var locationPermissionButton: AmbientCareReceiverPermissionButton
    private lateinit var activityPermissionButton: AmbientCareReceiverPermissionButton

    override fun onStart() {
        super.onStart()
        // This runs on every start, so grants changed while the screen was hidden are picked up.
        // onCreate has already bound the buttons by this point.
        presenter?.onViewStarted(
                LocationRequestFragmentHelper.userHasGrantedLocationPermission(this),
                LocationRequestFragmentHelper.userHasGrantedActivityPermission(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // This handles the return from the settings screen. The result code is ignored, and
            // both grants are read again from the system.
            MY_PERMISSIONS -> {
                presenter?.userReturnedToScreen(
                    LocationRequestFragmentHelper.userHasGrantedLocationPermission(this),
                    LocationRequestFragmentHelper.userHasGrantedActivityPermission(this))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // This handles the return from the system prompt. grantResults is not used; both
            // grants are read again, so the permission that was not requested is also current.
            MY_PERMISSIONS_REQUEST_CODE -> {
                presenter?.userReturnedToScreen(
                        LocationRequestFragmentHelper.userHasGrantedLocationPermission(this),
                        LocationRequestFragmentHelper.userHasGrantedActivityPermission(this))
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun <T : BaseTokenRequest<*>?> handleNoConnection(request: T) {

    }

    override fun updateForFragmentProperties(fragment: AlarmFragment?) {

    }

    override fun isUpdateRelevant(requestClass: String): Boolean {
        return false
    }

    override fun getFragmentContainerId(): Int {
        // No fragment container is used on this screen.
        return View.NO_ID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ambient_onboarding_care_receiver_activity)
        locationPermissionButton = findViewById(R.id.location_sharing_permission_button)
        activityPermissionButton = findViewById(R.id.activity_sharing_permission_button)
    }

    override fun createPresenter(): AmbientCareReceiverOnboardingPresenterImpl {
        return AmbientCareReceiverOnboardingPresenterImpl(alarmApplication)
    }

    /**
     * Compares the clicked view by identity against the two bound buttons; clicks on any other
     * view are ignored.
     */
    fun buttonClicked(clickedButton: View) {
        if (clickedButton == locationPermissionButton) {
            presenter?.enableLocationSharingClicked()
        } else if (clickedButton == activityPermissionButton) {
            presenter?.enableActivitySharingClicked()
        }
    }

    override fun setFooterVisibility(visible: Int) {}

    override fun onBackPressed() {
        //no-op
    }

    override fun onBackStackChanged() {

    }

    override fun locationPermissionGranted(locationPermissionGranted: Boolean) {
        locationPermissionButton.permissionGranted = locationPermissionGranted
    }

    override fun activityRecognitionPermissionGranted(activityRecognitionPermissionGranted: Boolean) {
        activityPermissionButton.permissionGranted = activityRecognitionPermissionGranted
    }

    override fun requestPermissions(sharedPrefKey: String, permissions: Array<String>) {
        // Once requested before, if no rationale would be shown the user has to grant them in the system settings
        val shouldTryRequestingPermissions =
                if (LocationRequestFragmentHelper.haveRequestedRequiredPermissions(this, sharedPrefKey)) {
                    // If any permission would show a rationale, the prompt is tried again. For
                    // example, after an earlier request where neither location permission would
                    // show a rationale, the user is sent to settings instead.
                    permissions.any { permission ->
                        shouldShowRequestPermissionRationale(permission)
                    }
                } else true
        if (!shouldTryRequestingPermissions) {
            startActivityForResult(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(this), MY_PERMISSIONS)
        } else {
            // The result arrives in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_CODE.
            requestAndroidPermissions(MY_PERMISSIONS_REQUEST_CODE, permissions)
        }
    }

    override fun exitActivity() {
        // finish is posted to the button's message queue, so it runs after the current callback
        // returns rather than inside it.
        locationPermissionButton.post {
            finish()
        }
    }

    companion object {
        /**
         * These two codes tell the return from settings (handled in onActivityResult) apart from
         * the prompt result (handled in onRequestPermissionsResult).
         */
        const val MY_PERMISSIONS = 27
        const val MY_PERMISSIONS_REQUEST_CODE = 25
    }
}
