package com.lorvirio.alarmmobile.android.menu.view

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

/**
 * View Holder to make sure views are properly recycled.
 * This class represents a single sliding menu item that goes into the recycler view holding all the menu items.
 */
class SystemMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    SystemMenuItemView {

    private val icon = itemView.findViewById<ImageView>(R.id.sliding_menu_item_glyph)
    private val title = itemView.findViewById<TextView>(R.id.sliding_menu_item_title)

    /**
     * Every row shows the same home glyph; only its tint changes per item.
     */
    init {
        icon.setImageResource(R.drawable.icn_feature_home)
        icon.visibility = View.VISIBLE
    }

    /**
     * Sets text displayed in the menu item.
     */
    override fun setText(itemText: String) {
        title.text = itemText
    }

    /**
     * Sets the color for the menu item text.
     */
    override fun setTextColor(color: Int) {
        title.setTextColor(color)
    }

    /**
     * Tints an item icon view with the provided color.
     */
    override fun tintIcon(iconColor: Int) {
        BaseBrandingUtils.setImageViewTint(icon, iconColor)
    }

    /**
     * Makes characters (based on provided spannable indexes) bold and larger.
     */
    override fun highlightText(spannableIndexes: Set<Pair<Int, Int>>?, itemText: String) {
        // With null bounds the title is left unchanged, so setText should be called before this on
        // every bind.
        spannableIndexes?.let {
            val spannable = SpannableString(itemText)
            for (bound in it) {
                // A relative size of 1 leaves the text size as it is; only the bold style changes
                // how it looks.
                spannable.setSpan(
                    RelativeSizeSpan(1f),
                    bound.first,
                    bound.second,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    bound.first,
                    bound.second,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The spanned copy replaces the plain text already set.
            title.text = spannable
        }
    }

    /**
     * Sets on click listener for the view.
     */
    override fun setOnClickListener(clickListener: () -> Unit) {
        // A recycled holder replaces the previous listener, so the old item's click is never kept.
        itemView.setOnClickListener { clickListener.invoke() }
    }
}
