/*
 * Maps reader states to card display resources: icon, high-definition alias icon, background
 * color, text and accessibility color. The no-argument constructor leaves the collection empty.
 * The Context constructor fills three entries, keyed 2, 0 and 123, with colors and strings read
 * once from that Context.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class IntercomReaderItemResourcesCollection() : ItemResourcesCollection(3) {

    constructor(context: Context) : this() {
        // Background and accessibility colors come from the same color resource here, as they do
        // for the other two entries.
        val lockedBackgroundColor = ContextCompat.getColor(context, R.color.reader_locked)
        val accessibilityLockedBackgroundColor = ContextCompat.getColor(context, R.color.reader_locked)
        val openText = context.getString(R.string.locked)
        val openResTuple = ResTuple(R.drawable.icn_user_control_closed,
                R.drawable.icn_user_control_closed_hd_alias, lockedBackgroundColor, openText, accessibilityLockedBackgroundColor)

        putResTuple(2, openResTuple)

        val unknownBackgroundColor = ContextCompat.getColor(context, R.color.button_gray)
        val accessibilityUnknownBackgroundColor = ContextCompat.getColor(context, R.color.button_gray)
        val unknownText = context.getString(R.string.unknown)
        val unknownResTuple = ResTuple(R.drawable.icn_user_control_unknown,
                R.drawable.icn_user_control_unknown_hd_alias, unknownBackgroundColor, unknownText, accessibilityUnknownBackgroundColor)
        putResTuple(0, unknownResTuple)

        val buzzingBackgroundColor = ContextCompat.getColor(context, R.color.reader_unlocked)
        val accessibilityBuzzingBackgroundColor = ContextCompat.getColor(context, R.color.reader_unlocked)
        val buzzingText = context.getString(R.string.reader_buzzing)
        val buzzingOpenResTuple = ResTuple(R.drawable.icn_buzz_open,
                R.drawable.icn_user_control_buzz_open_hd_alias, buzzingBackgroundColor, buzzingText,
                accessibilityBuzzingBackgroundColor, 0, context.getString(R.string.reader_buzzing))

        // Key 123 is also the value CardIntercomButtonsProvider passes to its buzz-open card
        // button. This tuple uses the longer ResTuple form, passing 0 and the buzzing string again
        // after the accessibility color.
        putResTuple(123, buzzingOpenResTuple)
    }

}
