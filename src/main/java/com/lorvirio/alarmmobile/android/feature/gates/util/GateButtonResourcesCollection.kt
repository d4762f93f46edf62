/*
 * Builds the styling for the three gate command buttons from app resources, keyed by the positions
 * GateButtonsAdapter defines, and passes a capacity of 3 to the base collection to match. Each
 * tuple carries normal and HD drawables, enabled and disabled colors, a label and a type code. The
 * close and centered open types, 2 and 3, are the same values the overlay adapter sends as
 * requested states; the side open button uses 0.
 */
package com.lorvirio.alarmmobile.android.feature.gates.util

import android.content.Context

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.gates.adapters.GateButtonsAdapter
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection

/**
 * Container for gate button resource tuples.
 */
class GateButtonResourcesCollection(c: Context) : ButtonResourceCollection(3) {

    init {

        var resTuple = CommandControlResTuple(
                drawableRes = R.drawable.icn_gate_open,
                drawableResHd = R.drawable.icn_gate_open_hd,
                buttonColor = c.resources.getColor(R.color.gate_open),
                colorDisabled = c.resources.getColor(R.color.gate_disabled_color),
                descriptionString = c.resources.getString(R.string.open),
                type = 0,
                textColor = c.resources.getColor(R.color.gate_button_open_text_color),
                textColorDisabled = c.resources.getColor(R.color.gate_button_disabled_text_color)

        )

        putResTuple(GateButtonsAdapter.ButtonPosition.OPEN_BUTTON_POSITION.position, resTuple)

        // The centered open button reuses every resource of the side open button and differs only
        // in its type, 3.
        resTuple = CommandControlResTuple(
                drawableRes = R.drawable.icn_gate_open,
                drawableResHd = R.drawable.icn_gate_open_hd,
                buttonColor = c.resources.getColor(R.color.gate_open),
                colorDisabled = c.resources.getColor(R.color.gate_disabled_color),
                descriptionString = c.resources.getString(R.string.open),
                type = 3,
                textColor = c.resources.getColor(R.color.gate_button_open_text_color),
                textColorDisabled = c.resources.getColor(R.color.gate_button_disabled_text_color)
        )

        putResTuple(GateButtonsAdapter.ButtonPosition.OPEN_BUTTON_CENTERED_POSITION.position, resTuple)

        // The close button swaps in the closed icon, color, label and text color, but shares both
        // disabled colors with the open buttons.
        resTuple = CommandControlResTuple(
                drawableRes = R.drawable.icn_gate_closed,
                drawableResHd = R.drawable.icn_gate_closed_hd,
                buttonColor = c.resources.getColor(R.color.gate_closed),
                colorDisabled = c.resources.getColor(R.color.gate_disabled_color),
                descriptionString = c.resources.getString(R.string.close),
                type = 2,
                textColor = c.resources.getColor(R.color.gate_button_closed_text_color),
                textColorDisabled = c.resources.getColor(R.color.gate_button_disabled_text_color)
        )

        putResTuple(GateButtonsAdapter.ButtonPosition.CLOSE_BUTTON_POSITION.position, resTuple)

    }
}
