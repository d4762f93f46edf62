/*
 * Displays one system unit row. bind writes the name into the header TextView exactly as given,
 * then hands the icon, the text and the unit's selection flag to a branded highlighter. Both views
 * are found once when the holder is created and are reused on every bind.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.enterprise.view.BrandedImageAndTextHighlighter
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class SystemUnitItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter) {

    private val systemUnitHeader = itemView.findViewById<TextView>(R.id.system_unit_name)
    private val systemUnitIcon = itemView.findViewById<ImageView>(R.id.system_unit_icon)

    private val highlighter = BrandedImageAndTextHighlighter(itemView.context)

    fun bind(name: String, isUnitSelected : Boolean) {
        systemUnitHeader.text = name

        highlighter.highlightImageAndText(systemUnitIcon, systemUnitHeader, isUnitSelected)
    }
}
