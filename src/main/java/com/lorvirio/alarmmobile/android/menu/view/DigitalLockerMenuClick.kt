/*
 * No-argument function object that calls digitalLockerMenuClicked on the listener held by the
 * callback's builder.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class DigitalLockerMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.digitalLockerMenuClicked()
    }
}
