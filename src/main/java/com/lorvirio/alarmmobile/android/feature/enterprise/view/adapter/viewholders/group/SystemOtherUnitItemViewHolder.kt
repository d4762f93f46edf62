/*
 * Displays a unit row with the same binding as SystemUnitItemViewHolder. bind sets the name text
 * and passes the icon, the text and the selection flag to the branded highlighter. It differs only
 * in being built with the stickyHeader flag true. Views are read once when the holder is created.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.BrandedImageAndTextHighlighter
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class SystemOtherUnitItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter, true) {

    private val unitName = itemView.findViewById<TextView>(R.id.system_unit_name)
    private val unitIcon = itemView.findViewById<ImageView>(R.id.system_unit_icon)

    private val highlighter = BrandedImageAndTextHighlighter(itemView.context)

    fun bind(name: String, isUnitSelected : Boolean) {
        unitName.text = name

        highlighter.highlightImageAndText(unitIcon, unitName, isUnitSelected)
    }
}
