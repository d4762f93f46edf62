/*
 * Builds the display resource table for the water meter valve, one entry per state key in the
 * companion object. The init block resolves colors and labels from the context at construction and
 * registers four entries with putResTuple. Closed and open also carry a pollingStr, the closing or
 * opening label, which the other two entries do not set; unknown and offline share icons and color
 * and differ only in label.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * A WaterValve specific implementation of the [BaseResourcesCollection] that is used to show the correct icon colors, options menu contents and display status for the water meter valve.
 *
 * @param context The application context use to get the appropriate resources.
 */
class WaterMeterValveItemResourcesCollection (context: Context): ItemResourcesCollection(NUM_VALVE_STATES, R.string.accessibility_show_water_options) {

    /**
     * Primary and secondary color come from the same resource in each entry, so they are equal
     * throughout this table.
     */
    init {
        var waterValveClosedPrimaryColor: Int
        var waterValveClosedSecondaryColor: Int
        var waterValveClosedDescription: String
        var waterValveClosingDescription: String?
        var waterValveOpenPrimaryColor: Int
        var waterValveOpenSecondaryColor: Int
        var waterValveOpenDescription: String
        var waterValveOpeningDescription: String?
        var waterValveUnknownPrimaryColor: Int
        var waterValveUnknownSecondaryColor: Int
        var waterValveUnknownDescription: String
        var waterValveUnknownOfflinePrimaryColor: Int
        var waterValveUnknownOfflineSecondaryColor: Int
        var waterValveUnknownOfflineDescription: String

        waterValveClosedPrimaryColor = ContextCompat.getColor(context, R.color.water_valve_closed)
        waterValveClosedSecondaryColor = ContextCompat.getColor(context, R.color.water_valve_closed)
        waterValveClosedDescription = context.getString(R.string.closed)
        waterValveClosingDescription = context.getString(R.string.closing)
        // The closed entry is paired with the closing text as its pollingStr, and the open entry
        // below with the opening text.
        putResTuple(VALVE_STATE_CLOSED, ResTuple(R.drawable.icn_water_valve_closed, R.drawable.icn_water_valve_closed_hd, waterValveClosedPrimaryColor, waterValveClosedDescription, waterValveClosedSecondaryColor, pollingStr = waterValveClosingDescription))

        waterValveOpenPrimaryColor = ContextCompat.getColor(context, R.color.water_valve_open)
        waterValveOpenSecondaryColor = ContextCompat.getColor(context, R.color.water_valve_open)
        waterValveOpenDescription = context.getString(R.string.open)
        waterValveOpeningDescription = context.getString(R.string.opening)
        putResTuple(VALVE_STATE_OPEN, ResTuple(R.drawable.icn_water_valve_open, R.drawable.icn_water_valve_open_hd, waterValveOpenPrimaryColor, waterValveOpenDescription, waterValveOpenSecondaryColor, pollingStr = waterValveOpeningDescription))

        waterValveUnknownPrimaryColor = ContextCompat.getColor(context, R.color.water_valve_unknown)
        waterValveUnknownSecondaryColor = ContextCompat.getColor(context, R.color.water_valve_unknown)
        waterValveUnknownDescription = context.getString(R.string.unknown)
        putResTuple(VALVE_STATE_UNKNOWN, ResTuple(R.drawable.icn_water_valve_unknown, R.drawable.icn_water_valve_unknown_hd, waterValveUnknownPrimaryColor, waterValveUnknownDescription, waterValveUnknownSecondaryColor))

        waterValveUnknownOfflinePrimaryColor = ContextCompat.getColor(context, R.color.water_valve_unknown)
        waterValveUnknownOfflineSecondaryColor = ContextCompat.getColor(context, R.color.water_valve_unknown)
        waterValveUnknownOfflineDescription = context.getString(R.string.water_valve_offline)
        // Offline uses the same icons and color resource as unknown; its label is the only
        // difference between the two entries.
        putResTuple(VALVE_STATE_OFFLINE, ResTuple(R.drawable.icn_water_valve_unknown, R.drawable.icn_water_valve_unknown_hd, waterValveUnknownOfflinePrimaryColor, waterValveUnknownOfflineDescription, waterValveUnknownOfflineSecondaryColor))
    }
    /**
     * Keys are 0, 2, 3 and 13, not a contiguous range, while NUM_VALVE_STATES is 4, matching the
     * four entries put in init rather than the largest key; any new key has to be registered in
     * init and counted in the value passed to the superclass.
     */
    companion object {
        const val VALVE_STATE_UNKNOWN = 0
        const val VALVE_STATE_CLOSED = 2
        const val VALVE_STATE_OPEN = 3
        const val VALVE_STATE_OFFLINE = 13
        const val NUM_VALVE_STATES = 4
    }
}
