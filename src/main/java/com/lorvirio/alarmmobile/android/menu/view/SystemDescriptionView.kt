package com.lorvirio.alarmmobile.android.menu.view

import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel

/**
 * The menu's header, which names the selected system (or system group) and opens the list of the
 * others.
 */
interface SystemDescriptionView {
    /**
     * Builds the list of systems (or of system groups) under the header.
     */
    fun createMenuView()

    fun updateCustomerAccountName(unitDescription: String)

    fun setOnSystemSelectorClickListener(listener: OnSystemSelectorClickListener?)

    /**
     * With a single system there is no list to open.
     */
    fun hideCustomerButtonGlyph()

    fun refreshCustomerButtonBranding(primaryColor: Int, textColor: Int)

    fun hideCustomerList(suppressAnimation: Boolean)

    fun hideCustomerListIfTableLandscape()

    fun isTabletLandscapeMode(): Boolean

    /**
     * A disabled menu takes no taps.
     */
    fun toggleEnabled(enabled: Boolean)

    fun filteredViewModel(viewModel: SystemSelectionMenuViewModel)

    fun scrollToFirstHighlighted()

    /**
     * With bottom navigation, the navigation items depend on the selected system.
     */
    fun setupBottomNavForCustomerChanged()
}
