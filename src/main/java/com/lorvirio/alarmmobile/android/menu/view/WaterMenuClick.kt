/*
 * No-argument function that forwards each invocation to the callback builder listener's
 * waterMenuClicked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class WaterMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.waterMenuClicked()
    }
}
