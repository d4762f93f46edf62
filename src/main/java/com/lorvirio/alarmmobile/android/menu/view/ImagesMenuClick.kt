/*
 * Click action that calls the builder listener's images-menu handler when invoked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class ImagesMenuClick(private val scope: FeatureMenuBuilderScope) : () -> Unit {
    override fun invoke() {
        scope.builder.listener.imagesMenuClicked()
    }
}
