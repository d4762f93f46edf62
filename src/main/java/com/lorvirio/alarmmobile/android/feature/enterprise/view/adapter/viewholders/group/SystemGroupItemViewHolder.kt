/*
 * Renders an expandable system group header whose arrow shows whether the group is open. bind sets
 * the name, highlights the arrow and text for the selected path, and snaps the arrow to 180
 * degrees when expanded or 360 when collapsed. expandView and collapseView first let
 * ExpandableViewHolder run, then animate the arrow between those same two angles over 256 ms.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.BrandedImageAndTextHighlighter
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.ExpandableViewHolder

class SystemGroupItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, adapter, true) {

    private val arrowExpand = itemView.findViewById<ImageView>(R.id.arrow_expand)
    private val groupHeader = itemView.findViewById<TextView>(R.id.system_group_header)

    private val highlighter = BrandedImageAndTextHighlighter(itemView.context)

    fun bind(groupName: String, isSelectedPath: Boolean, isExpanded: Boolean) {
        groupHeader.text = groupName

        highlighter.highlightImageAndText(arrowExpand, groupHeader, isSelectedPath)
        //setting initial value of arrow rotation
        if (isExpanded) {
            arrowExpand.rotation = 180f
        }
        else {
            arrowExpand.rotation = 360f
        }
    }

    override fun expandView(position: Int) {
        super.expandView(position)

        // Resetting the start angle first means each expand turn begins from the collapsed
        // position, even if an earlier animation stopped midway.
        arrowExpand.rotation = 360f
        arrowExpand.animate().setDuration(256L).rotation(180f).start()
    }

    override fun collapseView(position: Int) {
        super.collapseView(position)

        arrowExpand.rotation = 180f
        arrowExpand.animate().setDuration(256L).rotation(360f).start()
    }
}
