/*
 * Supplies water device rows to a list the same way, but inflates the sensors_row layout and binds
 * through the V2 device holder. Rows come from the items list in order.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.ui.view.holder.WaterV2DeviceViewHolder

/**
 * Used by the recycler view for the water devices to provide data.
 */
class WaterV2DeviceRecyclerViewAdapter : RecyclerView.Adapter<WaterV2DeviceViewHolder>() {
    /**
     * Starts empty, so no rows show until a list is assigned. Assigning it triggers no redraw from
     * this class.
     */
    var items: List<WaterDeviceListAdapterItem> = emptyList()

    /**
     * Inflated with attachToRoot false so the list itself attaches the row view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterV2DeviceViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.sensors_row, parent, false)

        return WaterV2DeviceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: WaterV2DeviceViewHolder, position: Int) {
        holder.update(items[position])
    }
}
