/*
 * Holds the resources for the two-state light on/off control, with key 0 for ON and key 1 for OFF.
 * Each CommandControlResTuple bundles two icon drawables, an active tint and a disabled tint, a
 * label string, an integer value, and enabled and disabled text colors, all resolved from the
 * given context.
 */
package com.lorvirio.alarmmobile.android.feature.lights.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;

public class LightButtonResourcesCollection extends ButtonResourceCollection
{
    /**
     * Colors and strings are read from the context once, here. The two tuples share the disabled
     * tint and both text colors; they differ only in icons, active tint, label and the integer
     * field.
     */
    public LightButtonResourcesCollection(final Context context)
    {
        // Exactly two tuples are registered below, under keys 0 and 1, matching the 2 passed to
        // the superclass.
        super(2);

        // KEY 1: OFF
        putResTuple(1, new CommandControlResTuple(
                R.drawable.icn_light_off,
                R.drawable.icn_light_off_hd_alias,
                context.getResources().getColor(R.color.lights_off),
                context.getResources().getColor(R.color.light_disabled_color),
                context.getString(R.string.lights_off_single_button),
                0,
                context.getResources().getColor(R.color.light_button_off_text_color),
                context.getResources().getColor(R.color.light_button_disabled_text_color)));

        // KEY 0: ON
        putResTuple(0, new CommandControlResTuple(
                R.drawable.icn_light_on,
                R.drawable.icn_light_on_hd_alias,
                context.getResources().getColor(R.color.lights_on),
                context.getResources().getColor(R.color.light_disabled_color),
                context.getString(R.string.lights_on_single_button),
                2,
                context.getResources().getColor(R.color.light_button_off_text_color),
                context.getResources().getColor(R.color.light_button_disabled_text_color)));
    }
}
