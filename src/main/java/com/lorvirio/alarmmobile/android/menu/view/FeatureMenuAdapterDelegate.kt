/*
 * Supplies the feature list's item count and view types, and binds each row to a
 * FeatureMenuItemView.
 */
package com.lorvirio.alarmmobile.android.menu.view

interface FeatureMenuAdapterDelegate {
    fun getItemCountFeatureMenu() : Int
    fun onBindViewHolderFeatureMenu(holder: FeatureMenuItemView, position: Int)
    fun getItemViewTypeFeatureMenu(position : Int) : Int
}
