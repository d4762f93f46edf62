/*
 * Maps thermostat mode numbers 0 to 4 to display resources, each entry holding an icon, a color, a
 * label and a high-resolution icon. The Context constructor fills all five slots of a collection
 * sized for five entries, while the no-argument constructor leaves it empty.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * ItemResourceCollection for Thermostat Modes
 */

class ThermostatItemResourceCollection() : ItemResourcesCollection(5) {

    /**
     * Colors and label strings are resolved once from the given context at construction, not
     * looked up again later.
     */
    constructor(context: Context) : this(){
        putResTuple(1,
            ResTuple(icon = R.drawable.icn_heat,
                color = ContextCompat.getColor(context, R.color.thermostat_heat),
                str = context.getString(R.string.heat),
                iconHd = R.drawable.adt_icn_thermostat_heat_hd
                ))

        // Emergency heat reuses the heat color and the heat HD icon, so it differs from mode 1
        // only in its small icon and its label.
        putResTuple(4,
            ResTuple(icon = R.drawable.icn_heat_emergency,
                color =ContextCompat.getColor(context, R.color.thermostat_heat),
                str = context.getString(R.string.heat_emer),
                iconHd = R.drawable.adt_icn_thermostat_heat_hd))

        putResTuple(3,
            ResTuple(icon = R.drawable.icn_auto_c,
                color =ContextCompat.getColor(context, R.color.thermostat_auto),
                str = context.getString(R.string.auto),
                iconHd = R.drawable.adt_icn_thermostat_auto_hd))

        putResTuple(2,
            ResTuple(icon = R.drawable.icn_cool,
                color =ContextCompat.getColor(context, R.color.thermostat_cool),
                str = context.getString(R.string.cool),
                iconHd = R.drawable.adt_icn_thermostat_cool_hd))

        // Mode 0 (off) uses the generic thermostat icon and white instead of a mode color.
        putResTuple(0,
            ResTuple(icon = R.drawable.icn_thermostat,
                color =ContextCompat.getColor(context, R.color.white),
                str = context.getString(R.string.off),
                iconHd = R.drawable.adt_icn_thermostat_off_hd))



    }
}
