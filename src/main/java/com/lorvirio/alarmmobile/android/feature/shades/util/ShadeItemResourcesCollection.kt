/*
 * Builds the display resources for shade items, storing one ResTuple per integer shade state in
 * the ItemResourcesCollection base. Each tuple bundles two icon drawables, a state color, a state
 * label, two text colors, a transition label and two button backgrounds, all resolved from the
 * given Context.
 */
package com.lorvirio.alarmmobile.android.feature.shades.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * The collection of shade resource tuples, keyed by shade state.
 */
class ShadeItemResourcesCollection : ItemResourcesCollection {
    /**
     * This form passes 2 to the base and registers no states itself; only the Context constructor
     * fills in entries.
     */
    constructor() : super(2)

    constructor(context: Context) : this() {
        // State 0 uses the closed icon and color with the unknown label in both text slots, and 0
        // for every remaining color and background.
        this.putResTuple(
                0,
                ResTuple(
                R.drawable.icn_shades_closed,
                R.drawable.icn_shades_closed,
                ContextCompat.getColor(context, R.color.shade_closed),
                context.getString(R.string.unknown),
                0,
                0,
                context.getString(R.string.unknown),
                0,
                0))
        // State 2 is the closed state with the closing transition text, and it uses the lights-off
        // button backgrounds.
        this.putResTuple(
                2,
                ResTuple(
                R.drawable.icn_shades_closed,
                R.drawable.icn_shades_closed,
                ContextCompat.getColor(context, R.color.shade_closed),
                context.getString(R.string.closed),
                ContextCompat.getColor(context, R.color.card_text_color),
                ContextCompat.getColor(context, R.color.gray_0),
                context.getString(R.string.closing),
                R.drawable.background_lights_off_button_pressed,
                R.drawable.background_lights_off_button_default))
        // State 3 is the open state with the opening transition text; its pressed background is
        // shade-specific, while its default background is the lights-on drawable.
        this.putResTuple(
                3,
                ResTuple(
                R.drawable.icn_shades_open,
                R.drawable.icn_shades_open,
                ContextCompat.getColor(context, R.color.shade_open),
                context.getString(R.string.open),
                ContextCompat.getColor(context, R.color.card_text_color),
                ContextCompat.getColor(context, R.color.gray_0),
                context.getString(R.string.opening),
                R.drawable.background_shades_open_button_pressed,
                R.drawable.background_lights_on_button_default))
    }
}
