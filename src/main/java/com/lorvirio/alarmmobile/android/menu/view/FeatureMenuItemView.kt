/*
 * Operations used to fill one menu row: text, colors, icon and click action.
 */
package com.lorvirio.alarmmobile.android.menu.view

interface FeatureMenuItemView {
    fun setText(text: String)
    fun setTextColor(color: Int)
    fun setIcon(iconResId: Int)
    fun tintIcon(tint: Int)
    fun setOnClickListener(onClick: (() -> Unit)?)
}
