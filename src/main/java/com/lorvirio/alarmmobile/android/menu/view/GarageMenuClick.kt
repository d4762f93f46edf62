/*
 * Function object whose invocation calls garageMenuClicked on callback.builder.listener, reached
 * fresh each time.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class GarageMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.garageMenuClicked()
    }
}
