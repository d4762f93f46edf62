/*
 * Row holder for menu items that have a second tappable icon beside the main row. It reuses the
 * base holder's title and icon handling and adds its own glyph and container, whose clicks run a
 * callback separate from the row's.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.View
import android.widget.ImageView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

class FeatureMenuItemDualViewHolder(itemView: View) : FeatureMenuItemViewHolder(itemView), FeatureMenuItemDualView {
    private val secondaryIconGlyph: ImageView = itemView.findViewById(R.id.secondary_sliding_menu_item_glyph)
    private val secondaryIconContainer: View = itemView.findViewById(R.id.secondary_sliding_menu_item_container)

    init {
        // The secondary container is shown for every row created with this holder.
        secondaryIconContainer.visibility = View.VISIBLE
    }

    override fun setSecondaryIcon(icon: Int) {
        secondaryIconGlyph.setImageResource(icon)
    }

    override fun tintSecondaryIcon(tint: Int) {
        BaseBrandingUtils.setImageViewTint(secondaryIconGlyph, tint)
    }

    override fun setSecondaryOnClickListener(onClick: (() -> Unit)?) {
        // Setting the listener on each bind drops the previous row's callback; a null callback
        // leaves a tap that does nothing.
        secondaryIconContainer.setOnClickListener { onClick?.invoke() }
    }
}
