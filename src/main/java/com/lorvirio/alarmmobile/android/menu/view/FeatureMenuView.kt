/*
 * Contract for the screen that hosts the feature menu: wiring the adapter delegate, refreshing the
 * items, clearing the search text and building the item list.
 */
package com.lorvirio.alarmmobile.android.menu.view

interface FeatureMenuView {
    fun initFeatureMenuItemsAdapter(delegate: FeatureMenuAdapterDelegate)
    fun updateFeatureMenuItems()
    fun notifyDataSetChangedFeatureMenu()
    fun clearSearchText()

    fun getFeatureMenuItems(
            isClassicMode: Boolean,
            customerIndex: Int,
            customerCount: Int,
            listener: FeatureMenuItemClickListener) : List<FeatureMenuItem>
}
