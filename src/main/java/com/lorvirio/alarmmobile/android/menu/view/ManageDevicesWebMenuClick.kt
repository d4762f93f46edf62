/*
 * Click action that calls the builder listener's manage-devices-web handler when invoked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class ManageDevicesWebMenuClick(private val scope: FeatureMenuBuilderScope) : () -> Unit {
    override fun invoke() {
        scope.builder.listener.manageDevicesWebMenuClicked()
    }
}
