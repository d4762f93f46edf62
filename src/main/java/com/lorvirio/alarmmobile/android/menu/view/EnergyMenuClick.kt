/*
 * No-argument function that forwards each invocation to the callback builder listener's
 * energyMenuClicked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class EnergyMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.energyMenuClicked()
    }
}
