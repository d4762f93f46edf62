/*
 * Presents one gate as a card overlay: the gate name becomes the title, and the buttons depend on
 * the gate state code and on whether the gate can be closed remotely. Taps become requested states
 * sent to a GateOverlayClickListener. A click reports only a position, so the button order built
 * in getCardButtons and the position-to-state mapping in buttonAtPositionClicked must agree.
 * Clicks made before a listener is set are dropped.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.view

import android.content.Context

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter

class CardGateOverlayAdapter(overlay: CardOverlay, context: Context, private val gateName: CharSequence, private val gateState: Int, private val gateId: Int, private val supportsRemoteClose: Boolean) : CardOverlayAdapter(overlay, context) {

    private var listener: GateOverlayClickListener? = null

    fun setGateOverlayClickListener(gateListener: GateOverlayClickListener) {
        listener = gateListener
    }

    override fun getTitleText(): CharSequence? {
        return gateName
    }

    override fun getCardCheckBoxes(): Nothing? {
            return null
        }

    override fun getCardButtons(): List<CardButton> {
        val buttons = ArrayList<CardButton>()
        val openButton = CardButton(this.getString(R.string.open), this.getColor(R.color.gate_open), R.drawable.icn_gate_open)
        val closeButton = CardButton(this.getString(R.string.close), this.getColor(R.color.gate_closed), R.drawable.icn_gate_closed)
        // Gate states: 0 unknown, 2 closed, 3 open
        when(gateState) {
            2 -> buttons.add(openButton)
            3 -> {
                if (supportsRemoteClose) {
                    buttons.add(closeButton)
                }
            }
            // With remote close, open is at position 0 and close at 1. Any state other than 0, 2
            // and 3 yields no buttons.
            0 -> {
                if (supportsRemoteClose) {
                    buttons.addAll(listOf(openButton, closeButton))
                } else {
                    buttons.add(openButton)
                }
            }
        }
        return buttons
    }

    override fun buttonAtPositionClicked(position: Int) {
        // Requested state: 3 opens the gate, 2 closes it
        if (gateState == 0) {
            // Position 0 is the open button in both state-0 lists, so it requests 3; position 1
            // can only be close, so it requests 2.
            listener?.onOverlayGateButtonClick(gateId, if (position == 0) 3 else 2, gateName)
        } else {
            // With a single button the position is ignored: state 2 requests 3, and any other
            // state requests 2.
            listener?.onOverlayGateButtonClick(gateId, if (gateState == 2) 3 else 2, gateName)
        }
    }

    override fun getContentDescription(): CharSequence {
        return getTitleText().toString() + "\n" + this.getString(R.string.accessibility_gate_options)
    }

    override fun deviceMalfunctionText(): String? = ""

    override fun isDeviceInMalfunction(): Boolean = false

    override fun buttonTitleClicked() {
        listener?.onOverlayTitleClick()
    }
}
