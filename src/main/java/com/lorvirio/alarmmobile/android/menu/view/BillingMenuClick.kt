/*
 * Function object whose invocation calls billingMenuClicked on callback.builder.listener, reached
 * fresh each time.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class BillingMenuClick(
    private val callback: BuildFeatureMenuItemsCallback
) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.billingMenuClicked()
    }
}
