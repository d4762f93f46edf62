/*
 * Wraps at most one water status device for display. Status text, icon and color come from that
 * device; when it is null, they fall back to an empty string, the dry sensor icon and the unknown
 * sensor color.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.BaseStatusPresentable

open class WaterStatusPresentable(
        private val item: WaterStatusDevicePresentable?,
        numDevices: Int,
        context: Context
) : BaseStatusPresentable() {

    val showWaterStatus = item != null
    val typeDescription: String
    private val defaultIconColor: Int

    open val status: String
        get() = item?.getDeviceStatusDescription() ?: ""

    val icon: Int
        @DrawableRes
        get() = item?.getIcon() ?: R.drawable.icn_water_sensor_dry

    val iconColor: Int
        @ColorInt
        get() = item?.getDeviceStatusColor() ?: defaultIconColor

    init {
        // The plural label is chosen by the device's runtime type, with numDevices as the count; a
        // null device or any other type gives an empty description.
        typeDescription = when (item) {
            is WaterSensorPresentable -> context.resources.getQuantityString(R.plurals.water_sensor, numDevices)
            is SumpPumpPresentable -> context.resources.getQuantityString(R.plurals.water_sump_pump, numDevices)
            else -> ""
        }

        // Resolved once at construction, so iconColor needs no context later.
        defaultIconColor = ContextCompat.getColor(context, R.color.water_sensor_unknown)
    }
}
