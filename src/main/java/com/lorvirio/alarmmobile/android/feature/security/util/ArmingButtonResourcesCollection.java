/*
 * Fills three button slots with the icons, colors and labels for disarm, arm stay and arm away.
 * Colors and text are read from the context's resources once, at construction, and the disabled
 * colors are shared by every slot.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;

/**
 * Class for mapping between resources and button ids.
 */
public class ArmingButtonResourcesCollection extends ButtonResourceCollection {

    /**
     * Needs a Context only to resolve colors and strings; the drawables are stored as resource
     * ids.
     */
    public ArmingButtonResourcesCollection(Context context) {
        // Capacity three, one slot for each putResTuple call below.
        super(3);

        // Slot 0 is disarm; the sixth argument repeats the slot index, as it does in each of the
        // three tuples.
        putResTuple(0,
                new CommandControlResTuple(
                        R.drawable.icn_system_disarmed,
                        R.drawable.icn_system_disarmed_hd_alias,
                        context.getResources().getColor(R.color.system_disarmed),
                        context.getResources().getColor(R.color.system_disabled_color),
                        context.getResources().getString(R.string.arming_button_disarm),
                        0,
                        context.getResources().getColor(R.color.system_button_disarmed_text_color),
                        context.getResources().getColor(R.color.system_button_disabled_text_color)));

        // Slot 1 is arm stay, with its own icon, color and text color.
        putResTuple(1,
                new CommandControlResTuple(
                        R.drawable.icn_system_armed_stay,
                        R.drawable.icn_system_armed_stay_hd_alias,
                        context.getResources().getColor(R.color.system_armed_stay),
                        context.getResources().getColor(R.color.system_disabled_color),
                        context.getResources().getString(R.string.arming_button_arm_stay),
                        1,
                        context.getResources().getColor(R.color.system_button_armed_stay_text_color),
                        context.getResources().getColor(R.color.system_button_disabled_text_color)));

        // Slot 2 is arm away; its disabled colors are the same as those of the other two slots.
        putResTuple(2,
                new CommandControlResTuple(
                        R.drawable.icn_system_armed_away,
                        R.drawable.icn_system_armed_away_hd_alias,
                        context.getResources().getColor(R.color.system_armed_away),
                        context.getResources().getColor(R.color.system_disabled_color),
                        context.getResources().getString(R.string.arming_button_arm_away),
                        2,
                        context.getResources().getColor(R.color.system_button_armed_away_text_color),
                        context.getResources().getColor(R.color.system_button_disabled_text_color)));
    }

}
