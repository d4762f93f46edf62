package com.lorvirio.alarmmobile.android.menu.view

import android.view.View
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher
import java.util.Locale

/**
 * Represents system menu view.
 */
interface SystemMenuView : FeatureMenuView, SystemSwitcher {
    /**
     * Show search bar.
     */
    fun showSystemMenuSearchBar()

    /**
     * Notify system menu adapters of data set change.
     */
    fun notifyDataSetChangedSystemMenu()

    /**
     * Update system menu item.
     */
    fun updateSystemMenuItem(position: Int)

    /**
     * Set system menu items adapter.
     */
    fun initSystemMenuItemsAdapter(menuAdapterDelegate: SystemMenuAdapterDelegate, locale: Locale)

    /**
     * Configure the accessibility of the menu contents.
     * @param isAccessible Whether the menu contents should be accessible.
     */
    fun setAccessibilityForMenu(isAccessible: Boolean)

    /**
     * Update view model.
     */
    fun updateViewModel(viewModel: SystemSelectionMenuViewModel)

    /**
     * Called on view creation.
     */
    fun onCreateView(view: View)
}
