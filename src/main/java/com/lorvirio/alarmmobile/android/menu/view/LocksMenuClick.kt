/*
 * Click action that calls the builder listener's locks-menu handler when invoked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class LocksMenuClick(private val scope: FeatureMenuBuilderScope) : () -> Unit {
    override fun invoke() {
        scope.builder.listener.locksMenuClicked()
    }
}
