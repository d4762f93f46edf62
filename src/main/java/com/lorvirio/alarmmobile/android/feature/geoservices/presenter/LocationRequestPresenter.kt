/*
 * Presenter contract for the location permission flow: one resume notification that carries the
 * current permission state, plus one callback for each button in the enable, wrong-permissions and
 * permission-request dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

interface LocationRequestPresenter {
    fun onResumeCalled(
        hasLocationPermission: Boolean,
        hasActivityPermission: Boolean,
        shouldPromptToGoToSettings: Boolean
    )

    fun locationPermissionGranted()

    fun enableGeoServicesDialogConfirmClicked(shouldPromptToGoToSettings: Boolean)

    fun enableGeoServicesDialogCancelClicked()

    fun wrongPermissionsDialogConfirmClicked()

    fun wrongPermissionsDialogCancelClicked()

    fun wrongPermissionsDialogGoToSettingsClicked()

    fun locationPermissionDialogAllowClicked()

    fun locationPermissionDialogDenyClicked()
}
