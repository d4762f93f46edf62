/*
 * Defines a standalone header row for the other-locations section. It uses a fixed layout with
 * nothing to bind and holds no state.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group.OtherLocationsItemViewHolder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Header item for the other locations section.
 */
class OtherLocationsItem : AbstractHeaderItem<OtherLocationsItemViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_other_locations_header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): OtherLocationsItemViewHolder {
        return OtherLocationsItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: OtherLocationsItemViewHolder,
                                position: Int, payloads: List<Any>) {
    }

    /**
     * Any two instances are equal and share one hash. Any OtherLocationsItem therefore stands for
     * the same section as any other, so a fresh instance is interchangeable with an existing one.
     */
    override fun equals(other: Any?) = other is OtherLocationsItem
    override fun hashCode() = OtherLocationsItem::class.java.hashCode()
}
