/*
 * Screen operations that the location flow calls: showing its four dialogs and opening the system
 * settings.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment

interface LocationRequestView {
    fun showWrongPermissionsDialog()

    fun showWrongPermissionsOpenSettingsDialog()

    fun showEnableGeoServicesDialog()

    fun showLocationPermissionRequestDialog()

    fun goToAndroidSettings()
}
