/*
 * Defines a child row under a system group header that shows a fixed search-for-more layout. It
 * carries no data beyond the header it belongs to.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child.SearchForMoreItemViewHolder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * An item prompting the user to search for more subitems of a group.
 */
class SearchForMoreItem(header: SystemsGroupItem) : BaseSubgroupItem<SearchForMoreItemViewHolder>(header) {

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_search_for_more_header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SearchForMoreItemViewHolder {
        return SearchForMoreItemViewHolder(view, adapter)
    }

    /**
     * Left empty because the layout has no per-item content to fill.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: SearchForMoreItemViewHolder, position: Int, payloads: List<Any>) {}

    /**
     * Two such rows are equal when their headers are equal. Headers compare by uId, so rows under
     * any headers sharing a uId count as the same item. The class-wide hash stays consistent with
     * this.
     */
    override fun equals(other: Any?) = other is SearchForMoreItem && header == other.header
    override fun hashCode() = SearchForMoreItem::class.java.hashCode()
}
