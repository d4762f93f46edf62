/*
 * Click action that calls the builder listener's intercom handler when invoked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class IntercomClick(private val scope: FeatureMenuBuilderScope) : () -> Unit {
    override fun invoke() {
        scope.builder.listener.intercomClicked()
    }
}
