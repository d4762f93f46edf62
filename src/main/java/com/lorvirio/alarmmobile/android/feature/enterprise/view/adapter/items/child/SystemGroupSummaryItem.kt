/*
 * Defines a child row under a system group header that shows a group's name and a highlight flag.
 * The adapter inflates the summary layout and gets the view holder from createViewHolder.
 * bindViewHolder then hands the stored name and flag to that holder.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child.SystemGroupSummaryItemViewHolder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * An item that holds a system group's summary information.
 */
class SystemGroupSummaryItem internal constructor(header: SystemsGroupItem, val uId: Int,
                                                  private val groupName: String, val highlight: Boolean) : BaseSubgroupItem<SystemGroupSummaryItemViewHolder>(header) {

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_group_summary_layout
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemGroupSummaryItemViewHolder {
        return SystemGroupSummaryItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holderSystem: SystemGroupSummaryItemViewHolder, position: Int, payloads: List<Any>) {
        // Only the name and highlight flag reach the view; uId serves identity, not display.
        holderSystem.bind(groupName, highlight)
    }

    /**
     * Identity rests on uId alone. Two summaries with the same uId but a different name, highlight
     * flag or header count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is SystemGroupSummaryItem &&
                this.uId == other.uId
    }

    /**
     * Every instance returns the same hash, which keeps it consistent with the uId-based equals.
     */
    override fun hashCode(): Int {
        return SystemGroupSummaryItem::class.java.hashCode()
    }
}
