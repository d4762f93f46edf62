/*
 * Builds the display resources for a single light, keyed by raw status code. The context
 * constructor adds the off, on and unknown entries; the no-argument one only passes 3 to the base
 * class.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/** Glyphs, colors, texts and progress drawables for each light status (0 = unknown, 2 = off, 3 = on). */
class LightItemResourcesCollection() : ItemResourcesCollection(3) {
/**
 * Colors and strings are resolved once here, so the stored entries keep the values of this
 * context.
 */
constructor(context: Context) : this() {
        // Off colors its label with the shared device status color, not the off color used for the
        // glyph and secondary color.
        putResTuple(2, ResTuple(
            GlyphConstants.LIGHT_SINGLE_OFF, GlyphConstants.LIGHT_SINGLE_OFF_HD,
            ContextCompat.getColor(context, R.color.lights_off),
            context.getString(R.string.lights_off_single_button),
            colorText = ContextCompat.getColor(context, R.color.device_status),
            secondaryColor = ContextCompat.getColor(context, R.color.lights_off),
            background = R.drawable.progress_off))
        // On uses the plain progress drawable, while off and unknown both use progress_off.
        putResTuple(3, ResTuple(
            GlyphConstants.LIGHT_SINGLE_ON, GlyphConstants.LIGHT_SINGLE_ON_HD,
            ContextCompat.getColor(context, R.color.lights_on),
            context.getString(R.string.lights_on_single_button),
            colorText = ContextCompat.getColor(context, R.color.device_status),
            secondaryColor = ContextCompat.getColor(context, R.color.lights_on),
            background = R.drawable.progress))
        // Unknown is gray in every color slot.
        putResTuple(0, ResTuple(
            GlyphConstants.LIGHT_SINGLE_NO_STATE, GlyphConstants.LIGHT_SINGLE_NO_STATE_HD,
            ContextCompat.getColor(context, R.color.button_gray),
            context.getString(R.string.unknown),
            colorText = ContextCompat.getColor(context, R.color.button_gray),
            secondaryColor = ContextCompat.getColor(context, R.color.button_gray),
            background = R.drawable.progress_off))
}
}
