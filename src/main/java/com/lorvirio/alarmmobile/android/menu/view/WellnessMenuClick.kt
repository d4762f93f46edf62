/*
 * Function object whose invocation calls wellnessMenuClicked on callback.builder.listener, reached
 * fresh each time.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class WellnessMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.wellnessMenuClicked()
    }
}
