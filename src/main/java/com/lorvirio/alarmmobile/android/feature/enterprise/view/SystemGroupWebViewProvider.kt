package com.lorvirio.alarmmobile.android.feature.enterprise.view

/**
 * Opens the web pages of the selected system group, one for each entry of the system group menu.
 */
interface SystemGroupWebViewProvider {
    fun showSystemGroupDashboard()
    fun showSystemGroupOverviewView()
    fun showSystemGroupSummaryView()
    fun showSystemGroupFleetView()
    fun showSystemGroupPersonalSafetyView()
    fun showSystemGroupDeviceAccessView()
    fun showSystemGroupOccupancyView()
    fun showSystemGroupThermostatsView()
    fun showSystemGroupReportsView()
    fun showSystemGroupUserAccessView()
    fun showSystemGroupTemperaturesView()
    fun showSystemGroupVideoView()
    fun showSystemGroupUsersView()
    fun showSystemGroupLoginInfoView()
    fun showSystemGroupContactSupportView()
    fun showSystemGroupIdentityProviderSetup()
    fun showSystemGroupRestrictedAccessView()
}
