/*
 * Menu click action that, when invoked, calls the builder listener's access-control handler.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AccessControlMenuClick(private val scope: FeatureMenuBuilderScope) : () -> Unit {
    override fun invoke() {
        scope.builder.listener.accessControlMenuClicked()
    }
}
