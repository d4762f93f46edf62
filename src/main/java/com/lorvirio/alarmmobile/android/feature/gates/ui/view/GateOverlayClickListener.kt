/*
 * Receives overlay taps: a gate's requested state and name, or a title tap.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.view

interface GateOverlayClickListener {

    fun onOverlayGateButtonClick(gateId: Int, state: Int, gateName: CharSequence)

    fun onOverlayTitleClick()
}
