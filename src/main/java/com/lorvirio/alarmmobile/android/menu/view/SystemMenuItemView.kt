package com.lorvirio.alarmmobile.android.menu.view

/**
 * Binding surface for one system menu row, so the delegate can fill rows without Android view
 * types.
 */
interface SystemMenuItemView {

    /**
     * Sets text displayed in the menu item.
     */
    fun setText(itemText: String)

    /**
     * Sets the color for the menu item text.
     */
    fun setTextColor(color: Int)

    /**
     * Tints an item icon view with the provided color.
     */
    fun tintIcon(iconColor: Int)

    /**
     * Makes characters (based on provided spannable indexes) bold and larger.
     */
    fun highlightText(spannableIndexes: Set<Pair<Int, Int>>?, itemText: String)

    /**
     * Sets on click listener for the view.
     */
    fun setOnClickListener(clickListener: () -> Unit)
}
