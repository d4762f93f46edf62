/*
 * Click action that calls the builder listener's ambient handler when invoked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AmbientClick(private val scope: FeatureMenuBuilderScope) : () -> Unit {
    override fun invoke() {
        scope.builder.listener.ambientClicked()
    }
}
