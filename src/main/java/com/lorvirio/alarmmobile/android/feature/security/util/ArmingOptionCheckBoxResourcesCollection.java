/*
 * Holds the display resources for the three arming-option check boxes: bypass, no entry delay and
 * silent arming. Each option gets one CommandControlResTuple, keyed by the option's integer value,
 * so a lookup by option value returns that option's label and colors. All colors and strings are
 * resolved from the Context once, when the object is built.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

public class ArmingOptionCheckBoxResourcesCollection extends BaseResourcesCollection<CommandControlResTuple> {
    public ArmingOptionCheckBoxResourcesCollection(Context context) {
        // The 3 passed here is the same as the number of tuples added below.
        super(3);

        // The two resource ids are left undefined and only colors and text are given. The two
        // color pairs are the brand accent and disabled color, then the card text and gray text.
        // The option's value is used both as the key and inside the tuple.
        putResTuple(ArmingOptionEnum.BYPASS.getValue(), new CommandControlResTuple(
                RES_ID_UNDEFINED,
                RES_ID_UNDEFINED,
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.R.color.branding_accent),
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.R.color.system_disabled_color),
                context.getResources().getString(R.string.arming_dialog_arming_bypass_open_zones),
                ArmingOptionEnum.BYPASS.getValue(),
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.commonui.R$color.card_text_color),
                ContextCompat.getColor(context, R.color.disabled_unselected_gray_text)));

        // This tuple has the same layout as the bypass one. Only the key, the label and the stored
        // option value differ.
        putResTuple(ArmingOptionEnum.NO_ENTRY_DELAY.getValue(), new CommandControlResTuple(
                RES_ID_UNDEFINED,
                RES_ID_UNDEFINED,
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.R.color.branding_accent),
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.R.color.system_disabled_color),
                context.getResources().getString(R.string.arming_dialog_arming_no_delay_checkbox),
                ArmingOptionEnum.NO_ENTRY_DELAY.getValue(),
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.commonui.R$color.card_text_color),
                ContextCompat.getColor(context, R.color.disabled_unselected_gray_text)));

        // Silent arming also follows that layout, and the string it uses is the silent-arming
        // checkbox label.
        putResTuple(ArmingOptionEnum.SILENT_ARMING.getValue(), new CommandControlResTuple(
                RES_ID_UNDEFINED,
                RES_ID_UNDEFINED,
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.R.color.branding_accent),
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.R.color.system_disabled_color),
                context.getResources().getString(R.string.arming_dialog_silent_arming_checkbox),
                ArmingOptionEnum.SILENT_ARMING.getValue(),
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.commonui.R$color.card_text_color),
                ContextCompat.getColor(context, R.color.disabled_unselected_gray_text)));
    }
}
