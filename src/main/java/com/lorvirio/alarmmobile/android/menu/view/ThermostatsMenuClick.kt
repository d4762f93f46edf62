/*
 * No-argument function object that calls thermostatsMenuClicked on the listener held by the
 * callback's builder.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class ThermostatsMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.thermostatsMenuClicked()
    }
}
