/*
 * Function object whose invocation calls pushMenuClicked on callback.builder.listener, reached
 * fresh each time.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class PushMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.pushMenuClicked()
    }
}
