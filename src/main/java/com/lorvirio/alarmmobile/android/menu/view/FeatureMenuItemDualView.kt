/*
 * Extends the row view with a secondary icon, its tint and its own click action.
 */
package com.lorvirio.alarmmobile.android.menu.view

interface FeatureMenuItemDualView : FeatureMenuItemView {
    fun setSecondaryIcon(icon: Int)
    fun tintSecondaryIcon(tint: Int)
    fun setSecondaryOnClickListener(onClick: (() -> Unit)?)
}
