/*
 * Supplies the active and inactive colors used to draw page indicators.
 */
package com.lorvirio.alarmmobile.android.feature.video.view

interface PagingColorSelector {
    fun getActiveColor(): Int

    fun getInactiveColor(): Int
}
