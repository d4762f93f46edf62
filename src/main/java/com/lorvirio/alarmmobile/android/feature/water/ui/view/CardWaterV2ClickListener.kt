/*
 * Callbacks from the water card: a valve button tap, an overlay title tap, and an overlay button
 * tap carrying a valve state.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

interface CardWaterV2ClickListener {
    fun onValveButtonClick(valveId: Int)

    fun onOverlayTitleClick()

    fun onOverlayWaterV2ButtonClick(
        valveId: Int,
        waterMeterValveState: Int,
        valveName: String
    )
}
