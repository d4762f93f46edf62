/*
 * No-argument function that forwards each invocation to the callback builder listener's
 * lightsMenuClicked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class LightsMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.lightsMenuClicked()
    }
}
