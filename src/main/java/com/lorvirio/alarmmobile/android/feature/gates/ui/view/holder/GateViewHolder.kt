/*
 * Binds the gate button row for the scenes holder base: it names the layout to inflate and the
 * view id it goes into, and exposes the open, close and centered open buttons. The three id arrays
 * list the same buttons in the same order: open, close, centered open. Each index therefore pairs
 * a button with its glyph and its text.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.view.holder

import android.view.View
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder

class GateViewHolder(view: LinearLayout) : ScenesViewHolder(view) {
    val openButton: View
    val openButtonCentered: View
    val closeButton: View
    val divider: View = view.findViewById(R.id.feature_screen_border)

    override fun getInflateId(): Int {
        return R.id.gates_buttons_layout
    }

    override fun getLayoutResource(): Int {
        return R.layout.gate_buttons_layout
    }

    override fun getButtonResourceIds(): IntArray {
        return intArrayOf(R.id.gates_open_button, R.id.gates_close_button, R.id.gates_open_button_center)
    }

    override fun getButtonGlyphResourceIds(): IntArray {
        return intArrayOf(R.id.gates_open_button_glyph, R.id.gates_close_button_glyph, R.id.gates_open_button_center_glyph)
    }

    override fun getButtonTextResourceIds(): IntArray {
        return intArrayOf(R.id.gates_open_button_text, R.id.gates_close_button_text, R.id.gates_open_button_center_text)
    }

    init {
        openButton = view.findViewById(R.id.gates_open_button)
        closeButton = view.findViewById(R.id.gates_close_button)
        openButtonCentered = view.findViewById(R.id.gates_open_button_center)
    }
}
