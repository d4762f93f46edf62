package com.lorvirio.alarmmobile.android.util

import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * Resources of one command control: icons, enabled and disabled colours of the control and its
 * text, its label, and the device state (type) the control asks for.
 */
open class CommandControlResTuple(
        drawableRes: Int,
        drawableResHd: Int,
        buttonColor: Int,
        val colorDisabled: Int,
        descriptionString: String,
        val type: Int,
        val textColor: Int,
        val textColorDisabled: Int
) : ResTuple(drawableRes, drawableResHd, buttonColor, descriptionString, textColor)
