/*
 * Keeps the state that a location-request presenter needs between leaving its screen and resuming
 * it. Clicks on dialog buttons and on the settings button only set flags. onResumeCalled stores
 * the freshly checked permission state, reads and clears those flags, and then routes to the
 * presenter or shows a dialog on the view. A flag only takes effect if it is set before the next
 * resume.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestView
import com.lorvirio.alarmmobile.android.util.VersionUtils

class LocationRequestPresenterHelper(private val presenter: LocationRequestPresenter) {

    /**
     * Each of these one-shot flags is cleared by the first onResumeCalled that acts on it.
     */
    private var launchedAndroidSettings: Boolean = false
    private var userAllowedPermission: Boolean = false
    private var userDeniedPermission: Boolean = false

    var hasLocationPermission: Boolean = false
        private set

    var hasActivityPermission: Boolean = false
        private set


    fun onResumeCalled(
        view: LocationRequestView,
        hasLocationPermission: Boolean,
        hasActivityPermission: Boolean,
        shouldPromptToGoToSettings: Boolean
    ) {
        this.hasLocationPermission = hasLocationPermission
        this.hasActivityPermission = hasActivityPermission
        // On return from system settings, a true shouldPromptToGoToSettings restarts the enable
        // flow without forcing the settings prompt. Otherwise the return is treated as a cancel.
        if (launchedAndroidSettings) {
            launchedAndroidSettings = false
            if (shouldPromptToGoToSettings) {
                presenter.enableGeoServicesDialogConfirmClicked(false)
            } else {
                presenter.wrongPermissionsDialogCancelClicked()
            }
        }

        // Allow is checked before deny. If both flags are set, only the allow flag is cleared, and
        // the deny flag stays set until a later resume.
        if (userAllowedPermission) {
            userAllowedPermission = false
            if (this.hasLocationPermission) {
                presenter.locationPermissionGranted()
            } else {
                presenter.wrongPermissionsDialogCancelClicked()
            }
        } else if (userDeniedPermission) {
            userDeniedPermission = false
            if (shouldPromptToGoToSettings) {
                view.showWrongPermissionsDialog()
            } else {
                presenter.wrongPermissionsDialogCancelClicked()
            }
        }
    }

    fun locationPermissionDialogAllowClicked() {
        userAllowedPermission = true
    }

    fun locationPermissionDialogDenyClicked() {
        userDeniedPermission = true
    }

    fun wrongPermissionsDialogConfirmClicked() {
        presenter.enableGeoServicesDialogConfirmClicked(false)
    }

    fun wrongPermissionsDialogGoToSettingsClicked(view: LocationRequestView) {
        launchedAndroidSettings = true
        view.goToAndroidSettings()
    }

    fun enableGeoServicesDialogConfirmClicked(view: LocationRequestView, promptToGoToSettings: Boolean) {
        if (promptToGoToSettings) {
            view.showWrongPermissionsOpenSettingsDialog()
        } else if (hasLocationPermission && (!VersionUtils.isVersionAtLeast10() || hasActivityPermission)) {
            presenter.locationPermissionGranted()
        } else {
            view.showLocationPermissionRequestDialog()
        }
    }
}
