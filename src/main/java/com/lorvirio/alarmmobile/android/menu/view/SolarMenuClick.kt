/*
 * Function object whose invocation calls solarMenuClicked on callback.builder.listener, reached
 * fresh each time.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class SolarMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.solarMenuClicked()
    }
}
