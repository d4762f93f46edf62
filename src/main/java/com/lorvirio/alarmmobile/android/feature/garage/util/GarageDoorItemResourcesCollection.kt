/*
 * Maps garage door status codes to their display resources: an icon, a high-density icon alias, a
 * color, a label and, for the closed and open states, a pollingStr text. The no-arg constructor
 * only passes 3 and the door-options accessibility string to the base. The Context constructor
 * then fills entries for status 2 (closed), 3 (open) and 0 (unknown).
 */
package com.lorvirio.alarmmobile.android.feature.garage.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class GarageDoorItemResourcesCollection : ItemResourcesCollection {

    constructor() : super(3, R.string.accessibility_show_garage_door_options)

    constructor(context: Context) : this() {
        val garageClosed = ContextCompat.getColor(context, R.color.garage_closed)
        // The HD color reads the same resource as the standard color, so both values are equal;
        // the open and unknown entries do the same.
        val garageClosedHd = ContextCompat.getColor(context, R.color.garage_closed)
        val textClosed = context.getString(R.string.closed)
        val textClosing = context.getString(R.string.closing)

        // 2 = closed
        putResTuple(
            2,
            ResTuple(
                R.drawable.icn_garage_closed,
                R.drawable.icn_garage_closed_hd_alias,
                garageClosed,
                textClosed,
                garageClosedHd,
                pollingStr = textClosing
            )
        )

        val garageOpen = ContextCompat.getColor(context, R.color.garage_open)
        val garageOpenHd = ContextCompat.getColor(context, R.color.garage_open)
        val textOpen = context.getString(R.string.open)
        val textOpening = context.getString(R.string.opening)

        // 3 = open
        putResTuple(
            3,
            ResTuple(
                R.drawable.icn_garage_open,
                R.drawable.icn_garage_open_hd_alias,
                garageOpen,
                textOpen,
                garageOpenHd,
                pollingStr = textOpening
            )
        )

        // The unknown entry uses the gray button color and passes no pollingStr.
        val garageUnknown = ContextCompat.getColor(context, R.color.button_gray)
        val garageUnknownHd = ContextCompat.getColor(context, R.color.button_gray)
        val textUnknown = context.getString(R.string.unknown)

        // 0 = unknown
        putResTuple(
            0,
            ResTuple(
                R.drawable.icn_garage_unknown,
                R.drawable.icn_garage_unknown_hd_alias,
                garageUnknown,
                textUnknown,
                garageUnknownHd
            )
        )
    }
}
