/*
 * Click action that calls the builder listener's security-menu handler when invoked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class SecurityMenuClick(private val scope: FeatureMenuBuilderScope) : () -> Unit {
    override fun invoke() {
        scope.builder.listener.securityMenuClicked()
    }
}
