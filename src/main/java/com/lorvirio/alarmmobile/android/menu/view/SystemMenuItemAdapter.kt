/*
 * Serves system menu rows to a RecyclerView while keeping no item list of its own: the count,
 * binding and filtering all go through the SystemMenuAdapterDelegate. getFilter hands out one
 * SystemMenuFilter for all queries; Android's Filter runs performFiltering on a worker thread and
 * publishResults on the UI thread, and the delegate is called on those same threads.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import java.util.Locale

/**
 * Adapter to provide system menu items to the view for proper display.
 */
class SystemMenuItemAdapter(
    val delegate: SystemMenuAdapterDelegate,
    val locale: Locale
) : RecyclerView.Adapter<SystemMenuItemViewHolder>(),
    Filterable {

    private val systemMenuFilter = SystemMenuFilter()

    override fun getItemCount(): Int {
        return delegate.getItemCountSystemMenu()
    }

    /**
     * The second parameter is the view type; it is ignored, so every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): SystemMenuItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val sliderMenuItemView = inflater.inflate(R.layout.sliding_menu_item, parent, false)
        return SystemMenuItemViewHolder(sliderMenuItemView)
    }

    override fun onBindViewHolder(holder: SystemMenuItemViewHolder, position: Int) {
        delegate.onBindViewHolderSystemMenu(holder, position)
    }

    override fun getFilter(): Filter {
        return systemMenuFilter
    }

    inner class SystemMenuFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            return FilterResults()
                .apply {
                    values = delegate.performFiltering(constraint, locale)
                }
        }

        override fun publishResults(
            charSequence: CharSequence?,
            filterResults: FilterResults?
        ) {
            // The cast holds because performFiltering always stores the delegate's List in values.
            @Suppress("UNCHECKED_CAST")
            val results = filterResults!!.values as List<SystemMenuItem>
            delegate.publishResults(charSequence, results)
        }
    }
}
