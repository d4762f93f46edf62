/*
 * No-argument function object that calls remotesMenuClicked on the listener held by the callback's
 * builder.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class RemotesMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.remotesMenuClicked()
    }
}
