package com.lorvirio.alarmmobile.android.feature.wifi.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * Resources of this device kind; every state shows the unknown-state glyph and label, since this
 * build has no feature screens for it.
 */
class NetworkGroupItemResourceCollection(context: Context) : ItemResourcesCollection(1) {
    init {
        val color = ContextCompat.getColor(context, R.color.button_gray)
        putResTuple(0, ResTuple(R.drawable.glyph_unknown_device, R.drawable.glyph_unknown_device,
                color, context.getString(R.string.unknown)))
    }
}
