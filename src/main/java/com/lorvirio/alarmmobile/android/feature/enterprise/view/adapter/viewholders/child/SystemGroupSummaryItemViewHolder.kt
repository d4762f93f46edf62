/*
 * Shows a system group's summary row. bind formats the group name into a string resource, puts the
 * result in a header TextView next to an icon, then lets a branded highlighter style both views by
 * the selection flag. Views are looked up once when the holder is built, so bind can run again
 * each time the row is recycled.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.BrandedImageAndTextHighlighter
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class SystemGroupSummaryItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter) {

    private val systemSummaryHeader = itemView.findViewById<TextView>(R.id.system_group_summary)
    private val systemSummaryIcon = itemView.findViewById<ImageView>(R.id.system_group_summary_icon)

    private val highlighter = BrandedImageAndTextHighlighter(itemView.context)

    fun bind(groupName: String, isGroupSelected : Boolean) {
        // The group name fills the format argument of group_name_summary rather than being shown
        // raw.
        systemSummaryHeader.text = itemView.resources.getString(R.string.group_name_summary, groupName)

        // The flag is passed on every bind, true or false, so the highlighter decides the styling
        // for both states.
        highlighter.highlightImageAndText(systemSummaryIcon, systemSummaryHeader, isGroupSelected)
    }
}
