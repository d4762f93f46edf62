/*
 * Builds a fixed two-entry set of button resources: key 0 holds a Cancel label and key 1 a Confirm
 * label. Each entry uses one drawable twice, plus colors and a localized string resolved from the
 * given Context.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;

public class GenericButtonResourcesCollection extends ButtonResourceCollection {

    /**
     * Creates the collection of resources for each button state in this view and assigns them to
     * their state
     */
    public GenericButtonResourcesCollection(Context context) {
        // The count passed up is 2, matching the two keys, 0 and 1, filled in below.
        super(2);

        // Cancel entry; its first color is white where the confirm entry uses peacock blue, and
        // both share the disabled color.
        putResTuple(0, new CommandControlResTuple(R.drawable.color_picker_pointer_gone,
                R.drawable.color_picker_pointer_gone, context.getResources().getColor(R.color.white),
                context.getResources().getColor(R.color.default_device_dialog_disabled_color),
                context.getString(R.string.cancel), 0,
                context.getResources().getColor(R.color.peacock_blue),
                context.getResources().getColor(R.color.white)));

        // Confirm entry; getString resolves the label in the Context's current locale at
        // construction, so a language change needs a new collection.
        putResTuple(1, new CommandControlResTuple(R.drawable.color_picker_pointer_gone,
                R.drawable.color_picker_pointer_gone, context.getResources().getColor(R.color.peacock_blue),
                context.getResources().getColor(R.color.default_device_dialog_disabled_color),
                context.getString(R.string.text_confirm), 2,
                context.getResources().getColor(R.color.white),
                context.getResources().getColor(R.color.white)));
    }
}
