/*
 * Binds a water device list item into a sensor-style row and styles it by importance: important
 * statuses get bold text in the layout's default colors, and all other statuses share one muted
 * color for both name and status. The default colors and typeface are captured once when the
 * holder is created, so each rebind of a recycled row can restore them instead of keeping the
 * previous item's styling.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view.holder

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

class WaterV2DeviceViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {
    private val deviceGlyph: ImageView = itemView.findViewById(R.id.sensor_glyph)
    private val deviceName: AlarmTextView = itemView.findViewById(R.id.sensor_name)
    private val deviceStatus: AlarmTextView = itemView.findViewById(R.id.sensor_status_primary)
    /**
     * Captured before any update call changes them; these fields are the only record of the
     * layout's original styling.
     */
    private val defaultNameColors = deviceName.textColors
    private val defaultStatusColors = deviceStatus.textColors
    private val defaultStatusTypeface = deviceStatus.typeface

    fun update(item: WaterDeviceListAdapterItem) {
        deviceGlyph.setImageResource(item.icon)
        BaseBrandingUtils.setImageViewTint(deviceGlyph, item.primaryStatusColor)
        deviceName.text = item.deviceName
        // Both branches below set the typeface and both text colors, so no style from an earlier
        // bound item survives a rebind.
        deviceStatus.setVisibilityVisibleOrGone(true)
        deviceStatus.text = item.primaryStatusDescription
        // Adjust the styling/look of name and primary status based on isImportant
        if (item.isPrimaryStatusImportant) {
            // Prominent primary status for important primary status
            deviceStatus.setTypeface(null, Typeface.BOLD)
            deviceName.setTextColor(defaultNameColors)
            deviceStatus.setTextColor(defaultStatusColors)
        } else {
            // Lower contrast primary status for all others
            deviceStatus.typeface = defaultStatusTypeface
            val unimportantColor = ContextCompat.getColor(
                itemView.context,
                R.color.water_device_list_unimportant
            )
            deviceName.setTextColor(unimportantColor)
            deviceStatus.setTextColor(unimportantColor)
        }
    }
}
