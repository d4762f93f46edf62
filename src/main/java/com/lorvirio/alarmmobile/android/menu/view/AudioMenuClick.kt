/*
 * No-argument function that forwards each invocation to the callback builder listener's
 * audioMenuClicked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AudioMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.audioMenuClicked()
    }
}
