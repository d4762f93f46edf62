/*
 * Builds the resource set for the single buzz-open command button: icons, enabled and disabled
 * backgrounds, label and text colors. All of them are resolved from the given Context once, at
 * construction.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection

class IntercomReaderButtonResourcesCollection(context: Context) : ButtonResourceCollection(1) {

    init {
        val enabledBackgroundColor = ContextCompat.getColor(context, R.color.reader_buzz_open)
        val disabledBackgroundColor = ContextCompat.getColor(context, R.color.reader_disabled_color)
        val buzzOpenText = context.resources.getString(R.string.reader_buzz_open)
        // Key 1 matches the only id returned by IntercomReaderButtonsAdapter.getControlIdsList, so
        // the adapter finds this tuple for that control. The numeric argument 3 is passed through
        // as given.
        putResTuple(1, CommandControlResTuple(R.drawable.icn_buzz_open,
                R.drawable.icn_user_control_buzz_open_hd_alias, enabledBackgroundColor, disabledBackgroundColor, buzzOpenText,
                3, ContextCompat.getColor(context, R.color.reader_button_buzz_open_text_color),
                ContextCompat.getColor(context, R.color.reader_button_disabled_text_color)))
    }

}
