/*
 * Builds the display resource table for a leak sensor with four states, dry, wet, unknown and
 * offline, keyed by the companion object's constants. Each entry is resolved from the context at
 * construction and registered with putResTuple, and every entry passes the same drawable for both
 * icon arguments.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * A WaterSensor specific implementation of the [BaseResourcesCollection] that is used to show the correct icon colors, options menu contents and display status for a leak sensor specifically.
 *
 * @param context The application context use to get the appropriate resources.
 */
open class WaterSensorItemResourcesCollection (context: Context): ItemResourcesCollection(NUM_SENSOR_STATES, R.string.accessibility_show_water_options) {

    /**
     * The unknown locals are declared var because the offline entry reassigns them; each
     * putResTuple call receives the values as they stand at that moment, so the later reassignment
     * leaves the unknown entry unchanged.
     */
    init {
        var leakPrimaryColor: Int
        var leakSecondaryColor: Int
        var leakDescription: String
        var dryPrimaryColor: Int
        var drySecondaryColor: Int
        var dryDescription: String
        var unknownPrimaryColor: Int
        var unknownSecondaryColor: Int
        var unknownDescription: String

        dryPrimaryColor = ContextCompat.getColor(context, R.color.water_sensor_dry)
        drySecondaryColor = ContextCompat.getColor(context, R.color.water_sensor_dry)
        dryDescription = context.getString(R.string.water_sensor_status_dry)
        putResTuple(SENSOR_STATE_DRY, ResTuple(R.drawable.icn_water_sensor_dry, R.drawable.icn_water_sensor_dry, dryPrimaryColor, dryDescription, drySecondaryColor))

        leakPrimaryColor = ContextCompat.getColor(context, R.color.water_sensor_wet)
        leakSecondaryColor = ContextCompat.getColor(context, R.color.water_sensor_wet)
        leakDescription = context.getString(R.string.water_sensor_status_active)
        // Wet takes the generic warning icon with the wet color, the only entry here not drawn
        // with a water sensor icon.
        putResTuple(SENSOR_STATE_WET, ResTuple(R.drawable.icn_warning, R.drawable.icn_warning, leakPrimaryColor, leakDescription, leakSecondaryColor))

        unknownPrimaryColor = ContextCompat.getColor(context, R.color.water_sensor_unknown)
        unknownSecondaryColor = ContextCompat.getColor(context, R.color.water_sensor_unknown)
        unknownDescription = context.getString(R.string.unknown)
        putResTuple(SENSOR_STATE_UNKNOWN, ResTuple(R.drawable.icn_water_sensor_unknown, R.drawable.icn_water_sensor_unknown, unknownPrimaryColor, unknownDescription, unknownSecondaryColor))

        // Offline repeats the unknown color and icon and only swaps in the offline label.
        unknownPrimaryColor = ContextCompat.getColor(context, R.color.water_sensor_unknown)
        unknownSecondaryColor = ContextCompat.getColor(context, R.color.water_sensor_unknown)
        unknownDescription = context.getString(R.string.water_sensor_offline)
        putResTuple(SENSOR_STATE_OFFLINE, ResTuple(R.drawable.icn_water_sensor_unknown, R.drawable.icn_water_sensor_unknown, unknownPrimaryColor, unknownDescription, unknownSecondaryColor))

    }
    /**
     * The keys 0, 2, 3 and 13 are sparse; NUM_SENSOR_STATES counts the four registered entries,
     * not the highest key.
     */
    companion object {
        const val SENSOR_STATE_UNKNOWN = 0
        const val SENSOR_STATE_DRY = 2
        const val SENSOR_STATE_WET = 3
        const val SENSOR_STATE_OFFLINE = 13
        const val NUM_SENSOR_STATES = 4
    }
}
