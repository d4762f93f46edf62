/*
 * Function object that, when invoked, calls irrigationMenuClicked on the callback's builder
 * listener, returning nothing.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class IrrigationMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.irrigationMenuClicked()
    }
}
