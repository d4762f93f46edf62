/*
 * No-argument function that forwards each invocation to the callback builder listener's
 * settingsMenuClicked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class SettingsMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit{
    override fun invoke() {
        callback.builder.listener.settingsMenuClicked()
    }
}
