/*
 * Fills three button slots for a reader: unlock, buzz open and lock. Each slot gets its icons, its
 * colors and its label, all read from the context's resources when the collection is constructed.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;

/**
 * Class for mapping between resources and button ids.
 */
public class ReaderButtonResourcesCollection extends ButtonResourceCollection {

    /**
     * Resolves colors and strings once here; the drawables stay as resource ids.
     */
    public ReaderButtonResourcesCollection(Context context) {
        // Capacity three, matching the three slots filled below.
        super(3);

        // Slot 0 is unlock; the sixth argument repeats the slot index.
        putResTuple(0,
                new CommandControlResTuple(
                        R.drawable.icn_user_control_open,
                        R.drawable.icn_user_control_open_hd_alias,
                        context.getResources().getColor(R.color.reader_unlocked),
                        context.getResources().getColor(R.color.reader_disabled_color),
                        context.getResources().getString(R.string.reader_unlock),
                        0,
                        context.getResources().getColor(R.color.reader_button_unlocked_text_color),
                        context.getResources().getColor(R.color.reader_button_disabled_text_color)));

        // Slot 1 is buzz open; its second icon name follows a different pattern from its first.
        putResTuple(1,
                new CommandControlResTuple(
                        R.drawable.icn_buzz_open,
                        R.drawable.icn_user_control_buzz_open_hd_alias,
                        context.getResources().getColor(R.color.reader_buzz_open),
                        context.getResources().getColor(R.color.reader_disabled_color),
                        context.getResources().getString(R.string.reader_buzz_open),
                        1,
                        context.getResources().getColor(R.color.reader_button_buzz_open_text_color),
                        context.getResources().getColor(R.color.reader_button_disabled_text_color)));

        // Slot 2 is lock; all three slots share the same disabled colors.
        putResTuple(2,
                new CommandControlResTuple(
                        R.drawable.icn_user_control_closed,
                        R.drawable.icn_user_control_closed_hd_alias,
                        context.getResources().getColor(R.color.reader_locked),
                        context.getResources().getColor(R.color.reader_disabled_color),
                        context.getResources().getString(R.string.reader_lock),
                        2,
                        context.getResources().getColor(R.color.reader_button_locked_text_color),
                        context.getResources().getColor(R.color.reader_button_disabled_text_color)));
    }
}
