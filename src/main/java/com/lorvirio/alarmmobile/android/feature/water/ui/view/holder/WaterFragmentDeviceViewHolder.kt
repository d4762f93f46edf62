/*
 * Binds one water device list item into a row: the glyph gets the item's icon tinted with its
 * primary status color, and the name and status text are copied in from the item.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.util.BrandingUtils
import com.lorvirio.alarmmobile.android.view.AlarmTextView

/**
 * Looks up its three child views once, at construction; if the layout lacks water_glyph,
 * water_name or water_status, assigning the null result to these non-null properties throws.
 */
class WaterFragmentDeviceViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {
    private val deviceGlyph: ImageView = itemView.findViewById(R.id.water_glyph)
    private val deviceName: AlarmTextView = itemView.findViewById(R.id.water_name)
    private val deviceStatus: AlarmTextView = itemView.findViewById(R.id.water_status)

    fun update(item: WaterDeviceListAdapterItem) {
        deviceGlyph.setImageResource(item.icon)
        BrandingUtils.setHDImageViewTint(deviceGlyph, item.primaryStatusColor)
        deviceName.text = item.deviceName
        deviceStatus.text = item.primaryStatusDescription
        // Status text uses the same color as the glyph tint
        deviceStatus.setTextColor(item.primaryStatusColor)
    }
}
