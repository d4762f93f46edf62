/*
 * Defines the expandable header for a system group, whose subitems are BaseSubgroupItem rows built
 * with this header. Binding sends the view holder the group name, whether a subitem is
 * highlighted, and the current expansion state. Because expansion is read at bind time, the row
 * shows a new state only after it is rebound.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.BaseSubgroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group.SystemGroupItemViewHolder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * An expandable header item that holds a system group's information.
 */
class SystemsGroupItem(val uId: Int, private val groupName: String, private val hasHighlightedSubItem: Boolean) : AbstractExpandableHeaderItem<SystemGroupItemViewHolder, BaseSubgroupItem<*>>() {

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_group_layout
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemGroupItemViewHolder {
        return SystemGroupItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: SystemGroupItemViewHolder,
                                position: Int, payloads: List<Any>) {
        // isExpanded is inherited state read at bind time. hasHighlightedSubItem is fixed at
        // construction and is not recomputed from the subitems.
        holder.bind(groupName, hasHighlightedSubItem, isExpanded)
    }

    override fun equals(other: Any?): Boolean {
        // SearchForMoreItem compares its headers with this method, so changing how headers are
        // equated also changes when those child rows count as equal.
        return other is SystemsGroupItem && this.uId == other.uId
    }

    override fun hashCode(): Int {
        return SystemsGroupItem::class.java.hashCode()
    }
}
