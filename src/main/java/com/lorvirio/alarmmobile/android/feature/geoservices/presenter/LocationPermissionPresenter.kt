/*
 * Asks for Android location permissions again when geofencing is set up but the permissions are
 * missing, and tells the server to pause tracking if the user denies them.
 * checkForMissingLocationPermissions registers the client as delegate and requests the customer's
 * geo-location settings. onUpdate handles that settings response and has the activity request the
 * permissions only when the user is subscribed and not paused. The activity's grant results go to
 * onRequestPermissionsResult, which either sends a pause request or starts the location service.
 * Each of the three pause outcomes shows the stopped snackbar and unregisters the client.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

import android.content.pm.PackageManager
import android.os.Bundle

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClientImpl
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter

class LocationPermissionPresenter(
    private val alarmApplication: AlarmApplication,
    private val mainActivity: MainActivity
) : BaseLocationPresenter, AlarmClient.AlarmClientListener {

    /**
     * The client is given this presenter, which is both its AlarmClient listener and its
     * BaseLocationPresenter.
     */
    private val client = LocationClientImpl(
        alarmApplication,
        alarmApplication.requestProcessor,
        this
    )

    override fun <T : BaseTokenRequest<*>?> onNoConnection(request: T) = Unit

    override fun onPollingStarted(bundle: Bundle?) = Unit

    override fun <T : BaseResponse?> onUberPollingSucceeded(response: T, bundle: Bundle?) {
    }

    override fun <T : BaseResponse?> onUberPollingTimeout(response: T, bundle: Bundle?) {
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        // Responses of any other type are ignored.
        if (response is GetGeoLocationSettingsResponse) {
            // Example: subscribed true and paused false leads to the permission request; not
            // subscribed, or paused, does nothing here.
            val isSubscribedAndNotPaused =
                response.selfSubscribedToGeoLocation &&
                        !response.selfPausedGeoLocation
            if (isSubscribedAndNotPaused) {
                // Below Android 10 this asks for fine location only; from Android 10 on it also
                // asks for background location and activity recognition.
                mainActivity.requestAndroidPermissions(
                    LOCATION_PERMISSION_REQUEST_CODE,
                    LocationRequestFragmentHelper.getRequiredPermissions()
                )
            }
        }
    }

    /**
     * Success and both failures end the same way, with the snackbar and unregistering; the pause
     * flag is never read.
     */
    override fun onPauseUnpauseRequestAuthenticationFailure(pause: Boolean) =
        showGeoServicesStoppedSnackbar()

    override fun onPauseUnpauseRequestHttpFailure(pause: Boolean) =
        showGeoServicesStoppedSnackbar()

    override fun onPauseUnpauseRequestSuccess(pause: Boolean) =
        showGeoServicesStoppedSnackbar()

    override fun onRequestFinished(bundle: Bundle?) = Unit

    override fun onRetryDialogCanceled(source: String?) = Unit

    override fun onRetryDialogConfirmed(source: String?) = Unit

    private fun showGeoServicesStoppedSnackbar() {
        mainActivity.showGeoServicesStoppedSnackbar()
        // Unregistering here detaches the client that checkForMissingLocationPermissions
        // registered.
        unregisterFromDelegates()
    }

    /**
     * Checks to see if a user has granted the required permissions and requests
     * them again if they are missing.
     */
    fun checkForMissingLocationPermissions(geoServicesAdapter: GeoServicesAdapter) {
        // All three must hold: geofencing enabled, a non-empty geofence password, and permissions
        // not yet granted. A null or empty password skips the check entirely.
        if (geoServicesAdapter.geoFenceIsEnabled &&
            !BaseStringUtils.isNullOrEmpty(geoServicesAdapter.geoFencePassword) &&
            !mainActivity.areLocationPermissionsGranted()
        ) {
            // Registration comes before the request, and the settings reply is handled in
            // onUpdate.
            client.registerAsDelegate()
            client.doGetGeoLocationSettingsRequest(alarmApplication.selectedCustomerId)
        }
    }

    /**
     * If any required permission was denied, asks the server to pause tracking;
     * otherwise starts the location service once the permissions are granted.
     */
    fun onRequestPermissionsResult(
        applicationInstance: AlarmMobile,
        grantResults: IntArray
    ) {
        // Check to see if all permissions have been allowed.
        for (grantResult in grantResults) {
            // The first denied entry sends one pause request and returns, so later entries are not
            // checked and the service is not started. Example: results [GRANTED, DENIED, GRANTED]
            // send exactly one pause request. An empty array denies nothing and falls through to
            // the check below.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                // The final true is passed for pause.
                client.doPauseUnpauseTrackingRequest(
                    VersionUtils.getDeviceUid(alarmApplication),
                    VersionUtils.getHaiku(),
                    applicationInstance.geoServicesAdapter.geoFencePassword,
                    alarmApplication.selectedCustomerId,
                    true
                )
                return
            }
        }

        // Make sure permissions were not rescinded
        if (mainActivity.areLocationPermissionsGranted()) {
            // The grant state is read from the activity again rather than from grantResults, so an
            // empty result array starts the service only if the permissions are actually held.
            alarmApplication.startLocationService()
        }
    }

    /**
     * Detaches the client from the delegate
     */
    fun unregisterFromDelegates() {
        client.unregisterFromDelegates()
    }

    companion object {
        /**
         * Request code sent with the permission request made in onUpdate.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 2010
    }
}
