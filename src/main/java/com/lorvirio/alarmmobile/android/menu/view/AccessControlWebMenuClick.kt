/*
 * Function object that, when invoked, calls accessControlWebMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AccessControlWebMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.accessControlWebMenuClicked()
    }
}
