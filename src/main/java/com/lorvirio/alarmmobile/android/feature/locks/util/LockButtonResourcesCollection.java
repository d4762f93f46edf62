/*
 * Builds the icon, color, label and text-color resources for the three lock command buttons, keyed
 * by control position. Positions 0 (unlock) and 1 (unlatch) share the unlocked icon and colors and
 * differ only in their label. Position 2 (lock) uses the locked icon and colors.
 */
package com.lorvirio.alarmmobile.android.feature.locks.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;

public class LockButtonResourcesCollection extends ButtonResourceCollection
{
    /**
     * Colors and strings are resolved from the given context once, at construction.
     */
    public LockButtonResourcesCollection(Context context)
    {
        // The capacity of 3 matches the positions 0 to 2 filled below, which are the same
        // positions that LocksFragmentV2 switches on.
        super(3);

        //unlock
        putResTuple(0, new CommandControlResTuple(
                R.drawable.icn_lock_unlocked, R.drawable.icn_lock_unlocked_hd_alias,
                context.getResources().getColor(R.color.lock_unlocked),
                context.getResources().getColor(R.color.lock_disabled_color),
                context.getResources().getString(R.string.unlock),
                0,
                context.getResources().getColor(R.color.lock_button_unlocked_text_color),
                context.getResources().getColor(R.color.lock_button_disabled_text_color)));

        //unlatch
        putResTuple(1, new CommandControlResTuple(
                R.drawable.icn_lock_unlocked, R.drawable.icn_lock_unlocked_hd_alias,
                context.getResources().getColor(R.color.lock_unlocked),
                context.getResources().getColor(R.color.lock_disabled_color),
                context.getResources().getString(R.string.unlatch),
                0,
                context.getResources().getColor(R.color.lock_button_unlocked_text_color),
                context.getResources().getColor(R.color.lock_button_disabled_text_color)));

        //lock
        putResTuple(2, new CommandControlResTuple(
                R.drawable.icn_lock_locked, R.drawable.icn_lock_locked_hd_alias,
                context.getResources().getColor(R.color.lock_locked),
                context.getResources().getColor(R.color.lock_disabled_color),
                context.getResources().getString(R.string.lock),
                2,
                context.getResources().getColor(R.color.lock_button_locked_text_color),
                context.getResources().getColor(R.color.lock_button_disabled_text_color)));
    }
}
