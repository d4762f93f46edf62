/*
 * Function object that, when invoked, calls doorbellMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class DoorbellMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.doorbellMenuClicked()
    }
}
