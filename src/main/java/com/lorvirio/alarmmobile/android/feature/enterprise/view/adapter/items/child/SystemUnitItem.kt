/*
 * Defines a child row under a system group header that shows one unit's name with an optional
 * highlight. Both values are handed to its view holder when the row is bound.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child.SystemUnitItemViewHolder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * An item that holds a system group's unit information.
 */
class SystemUnitItem internal constructor(header: SystemsGroupItem, val uId: Int, private val name: String, val highlight: Boolean) : BaseSubgroupItem<SystemUnitItemViewHolder>(header) {

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_unit_layout
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemUnitItemViewHolder {
        return SystemUnitItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: SystemUnitItemViewHolder,
                                position: Int, payloads: List<Any>) {
        holder.bind(name, highlight)
    }

    /**
     * Equality checks uId only, so name, highlight and header play no part. The constant per-class
     * hash agrees with this because every instance shares it, though all instances then fall into
     * one hash bucket.
     */
    override fun equals(other: Any?) = other is SystemUnitItem && this.uId == other.uId
    override fun hashCode() = SystemUnitItem::class.java.hashCode()
}
