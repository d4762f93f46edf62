/*
 * Base holder for feature menu rows. It looks up the glyph and title once, then lets a binder set
 * text, colors, icon and click action. The value -1 acts as a sentinel: for text color and tint it
 * keeps the current value, while for the icon it clears the image.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

open class FeatureMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), FeatureMenuItemView {

    private val icon: ImageView = itemView.findViewById(R.id.sliding_menu_item_glyph)
    private val title: TextView = itemView.findViewById(R.id.sliding_menu_item_title)

    /**
     * Every row starts with its icon visible.
     */
    init {
        icon.visibility = View.VISIBLE
    }

    override fun setText(text: String) {
        title.text = text
    }

    override fun setTextColor(color: Int) {
        // -1 keeps whatever color the view already has, which on a recycled row may be the
        // previous row's color.
        if (color == -1) {
            return
        }

        title.setTextColor(color)
    }

    override fun setIcon(iconResId: Int) {
        // -1 means no icon; the current image is cleared so a recycled row does not show
        // the previous row's icon.
        if (iconResId == -1) {
            icon.setImageDrawable(null)
            return
        }

        icon.setImageResource(iconResId)
    }

    override fun tintIcon(tint: Int) {
        // Same -1 rule as the text color: the existing tint is left in place.
        if (tint == -1) {
            return
        }

        BaseBrandingUtils.setImageViewTint(icon, tint)
    }

    override fun setOnClickListener(onClick: (() -> Unit)?) {
        // The lambda is installed even when onClick is null, so a rebound row never keeps an older
        // callback.
        itemView.setOnClickListener { onClick?.invoke() }
    }
}
