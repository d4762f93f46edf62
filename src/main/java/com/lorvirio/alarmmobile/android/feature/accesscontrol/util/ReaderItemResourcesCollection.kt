/*
 * Builds the table of icons, colours and labels used to draw an access control reader, keyed by
 * integer state code. The no-argument constructor only sets up the base collection. The Context
 * constructor chains to it and then adds four entries with putResTuple. Colours and strings are
 * resolved from that Context once, at construction, so a collection built without a Context holds
 * none of these entries.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class ReaderItemResourcesCollection : ItemResourcesCollection {
    constructor() : super(4)
    /**
     * Each full entry repeats one colour in the third and fifth values and passes zero in the
     * sixth, eighth and ninth. The locked and unlocked entries carry a separate in-progress
     * string, while the buzzing entry uses one string for both label slots. The unknown entry
     * gives only the first five values and relies on ResTuple's shorter constructor for the rest.
     */
    constructor(context: Context) : this() {

        // Locked
        putResTuple(2, ResTuple(R.drawable.icn_user_control_closed,
                R.drawable.icn_user_control_closed_hd_alias,
                ContextCompat.getColor(context, R.color.reader_locked),
                context.getString(R.string.locked),
                ContextCompat.getColor(context, R.color.reader_locked),
                0,
                context.getString(R.string.locking),
                0,
                0))

        // Unlocked
        putResTuple(3, ResTuple(R.drawable.icn_user_control_open,
                R.drawable.icn_user_control_open_hd_alias,
                ContextCompat.getColor(context, R.color.reader_unlocked),
                context.getString(R.string.unlocked),
                ContextCompat.getColor(context, R.color.reader_unlocked),
                0,
                context.getString(R.string.unlocking),
                0,
                0))

        // Unknown
        putResTuple(0, ResTuple(R.drawable.icn_user_control_unknown,
                R.drawable.icn_user_control_unknown_hd_alias,
                ContextCompat.getColor(context, R.color.button_gray),
                context.getString(R.string.unknown),
                ContextCompat.getColor(context, R.color.button_gray)))

        // Buzzing open
        putResTuple(3523, ResTuple(R.drawable.icn_buzz_open,
                R.drawable.icn_user_control_buzz_open_hd_alias,
                ContextCompat.getColor(context, R.color.reader_unlocked),
                context.getString(R.string.reader_buzzing),
                ContextCompat.getColor(context, R.color.reader_unlocked),
                0,
                context.getString(R.string.reader_buzzing),
                0,
                0))
    }
}
