/*
 * Defines a non-expandable header row that shows a unit name and a highlight flag. Unlike
 * SystemUnitItem, it has no parent group header. Binding passes the stored name and flag to its
 * view holder.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group.SystemOtherUnitItemViewHolder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * A header item that holds a system group's unit information.
 */
class SystemOtherUnitItem(val uId: Int, private val unitName: String, val highlight: Boolean) : AbstractHeaderItem<SystemOtherUnitItemViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_other_unit_layout
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemOtherUnitItemViewHolder {
        return SystemOtherUnitItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: SystemOtherUnitItemViewHolder, position: Int, payloads: List<Any>) {
        holder.bind(unitName, highlight)
    }

    /**
     * Compares by uId only. A SystemUnitItem with the same uId is never equal, because the type
     * check fails first.
     */
    override fun equals(other: Any?): Boolean {
        return other is SystemOtherUnitItem && this.uId == other.uId
    }

    override fun hashCode(): Int {
        return SystemOtherUnitItem::class.java.hashCode()
    }
}
