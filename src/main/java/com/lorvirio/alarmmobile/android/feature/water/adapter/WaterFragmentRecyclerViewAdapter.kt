/*
 * Supplies water rows to a list. Each new row view is inflated from the water_item layout and
 * wrapped in a holder, and binding hands the item at the row's position to that holder's update.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.ui.view.holder.WaterFragmentDeviceViewHolder

/**
 * Used by the recycler view for the water fragment to provide data.
 */
class WaterFragmentRecyclerViewAdapter : RecyclerView.Adapter<WaterFragmentDeviceViewHolder>() {
    /**
     * Assigning this sends no change notification here, so the caller must refresh the adapter;
     * the row count follows its size.
     */
    var items: List<WaterDeviceListAdapterItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterFragmentDeviceViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.water_item, parent, false)

        return WaterFragmentDeviceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * position must be below items.size, or the list lookup throws.
     */
    override fun onBindViewHolder(holder: WaterFragmentDeviceViewHolder, position: Int) {
        holder.update(items[position])
    }
}
