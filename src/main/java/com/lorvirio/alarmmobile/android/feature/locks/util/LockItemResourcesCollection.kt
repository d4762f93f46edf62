/*
 * Builds the lookup of lock display resources: each integer key maps to a ResTuple holding a
 * standard and an HD glyph, colors read from the Context, a status string and, for the locked and
 * unlocked keys, an in-progress string. The Context constructor first runs the no-argument
 * constructor to set up the base collection and then adds every entry through putResTuple, so the
 * lookup is complete once construction ends.
 */
package com.lorvirio.alarmmobile.android.feature.locks.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class LockItemResourcesCollection : ItemResourcesCollection {

    /**
     * Creates an empty collection; the Context constructor delegates here before adding its
     * entries.
     */
    constructor() : super(4, R.string.accessibility_show_lock_options)

    /**
     * Reads every color and string from the given Context at construction, so the entries reflect
     * that Context's resources and are not refreshed afterwards.
     */
    @SuppressWarnings("MagicNumber")
    constructor(context: Context) : this() {

        // One tuple instance is shared by keys 3 and 1000000, so an edit here changes both. Its
        // pollingStr carries the unlocking string.
        val unlockedResTuple = ResTuple(
            GlyphConstants.LOCK_UNLOCKED,
            GlyphConstants.LOCK_UNLOCKED_HD,
            ContextCompat.getColor(context, R.color.lock_unlocked),
            context.getString(R.string.unlocked),
            ContextCompat.getColor(context, R.color.lock_unlocked_hd_tint_overlay),
            ContextCompat.getColor(context, R.color.lock_unlocked),
            pollingStr = context.getString(R.string.unlocking)
        )

        // Key 2 holds the entry built from R.string.locked, with R.string.locking as its
        // in-progress text.
        putResTuple(
            2,
            ResTuple(
                GlyphConstants.LOCK_LOCKED,
                GlyphConstants.LOCK_LOCKED_HD,
                ContextCompat.getColor(context, R.color.lock_locked),
                context.getString(R.string.locked),
                ContextCompat.getColor(context, R.color.lock_locked_hd_tint_overlay),
                ContextCompat.getColor(context, R.color.lock_locked),
                pollingStr = context.getString(R.string.locking)
            )
        )

        putResTuple(3, unlockedResTuple)
        putResTuple(1000000, unlockedResTuple)

        // Unlike the locked and unlocked entries, this entry and the two below pass no
        // pollingStr.
        putResTuple(
            0,
            ResTuple(
                GlyphConstants.LOCK_UNKNOWN,
                GlyphConstants.LOCK_UNKNOWN_HD,
                ContextCompat.getColor(context, R.color.button_gray),
                context.getString(R.string.unknown),
                ContextCompat.getColor(context, R.color.lock_unknown_hd_tint_overlay),
                ContextCompat.getColor(context, R.color.button_gray)
            )
        )

        // Key 1000001 uses the plain LOCK glyph for the standard icon next to the hidden HD glyph,
        // and hidden_icon_color for all three colors.
        putResTuple(
            1000001,
            ResTuple(
                GlyphConstants.LOCK,
                GlyphConstants.LOCK_HIDDEN_HD,
                ContextCompat.getColor(context, R.color.hidden_icon_color),
                context.getString(R.string.status_hidden),
                ContextCompat.getColor(context, R.color.hidden_icon_color),
                ContextCompat.getColor(context, R.color.hidden_icon_color)
            )
        )

        // Key 13 passes colorText by name after four positional values, so any parameters it skips
        // take ResTuple's defaults; it shares the unknown glyphs with key 0 but uses the offline
        // color and string.
        putResTuple(
            13,
            ResTuple(
                GlyphConstants.LOCK_UNKNOWN,
                GlyphConstants.LOCK_UNKNOWN_HD,
                ContextCompat.getColor(context, R.color.offline_glyph_color),
                context.getString(R.string.offline),
                colorText = ContextCompat.getColor(context, R.color.offline_glyph_color)
            )
        )
    }
}
