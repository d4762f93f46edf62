/*
 * Maps each gate status code to the glyph, HD glyph, colors and texts used to show it. Only the
 * context constructor adds entries, for closed, open, unknown, hidden and offline. The no-argument
 * constructor just hands the base class the open status and a gate-options accessibility string.
 */
package com.lorvirio.alarmmobile.android.feature.gates.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class GateItemResourcesCollection : ItemResourcesCollection {

    constructor() : super(STATUS_OPEN, R.string.accessibility_show_gate_options)

    constructor(context: Context) : this() {
        // Only closed and open set pollingStr ("closing" / "opening"). The other statuses
        // leave it at its default.
        putResTuple(STATUS_CLOSED, ResTuple(GlyphConstants.GATE_CLOSED, GlyphConstants.GATE_CLOSED_HD, ContextCompat.getColor(context, R.color.gate_closed),
            context.getString(R.string.closed), colorText = ContextCompat.getColor(context, R.color.gate_closed),
            pollingStr = context.getString(R.string.closing)))

        // Open takes both its glyph and text colors from gate_open, just as closed takes both from
        // gate_closed.
        putResTuple(STATUS_OPEN, ResTuple(GlyphConstants.GATE_OPEN, GlyphConstants.GATE_OPEN_HD, ContextCompat.getColor(context, R.color.gate_open),
            context.getString(R.string.open_status), colorText = ContextCompat.getColor(context, R.color.gate_open),
            pollingStr = context.getString(R.string.opening)))

        putResTuple(STATUS_NONE, ResTuple(GlyphConstants.GATE_UNKNOWN, GlyphConstants.GATE_UNKNOWN_HD, ContextCompat.getColor(context, R.color.button_gray),
            context.getString(R.string.unknown), colorText = ContextCompat.getColor(context, R.color.button_gray)))

        // Hidden reuses the closed glyphs, so only its color and text set it apart from closed.
        putResTuple(STATUS_HIDDEN, ResTuple(GlyphConstants.GATE_CLOSED, GlyphConstants.GATE_CLOSED_HD, ContextCompat.getColor(context, R.color.hidden_icon_color),
            context.getString(R.string.status_hidden), colorText = ContextCompat.getColor(context, R.color.hidden_icon_color)))

        // Offline shares the unknown glyphs and differs from unknown only in color and label.
        putResTuple(STATUS_OFFLINE, ResTuple(GlyphConstants.GATE_UNKNOWN, GlyphConstants.GATE_UNKNOWN_HD, ContextCompat.getColor(context, R.color.offline_glyph_color),
            context.getString(R.string.offline), colorText = ContextCompat.getColor(context, R.color.offline_glyph_color)))   }

    /**
     * These keys for the entries above are private, so code outside this class cannot refer to
     * them by name.
     */
    companion object {
        private const val STATUS_NONE = 0
        private const val STATUS_CLOSED = 2
        private const val STATUS_OPEN = 3
        private const val STATUS_OFFLINE = 13
        private const val STATUS_HIDDEN = 1000001
    }
}
