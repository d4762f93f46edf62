package com.lorvirio.alarmmobile.android.menu.view

import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemGroupMenuClickListener
import java.util.Locale

/**
 * When a view is displaying a set of system menu items, it will need to provide
 * a delegate to implement this interface. The job of this delegate is determining which specific
 * menu item to display as well as how many to display.
 */
interface SystemMenuAdapterDelegate : SystemGroupMenuClickListener {

    /**
     * Gets the number of menu items in the menu.
     */
    fun getItemCountSystemMenu(): Int

    /**
     * Binds the correct value based on the position in the menu.
     */
    fun onBindViewHolderSystemMenu(
        systemMenuItemView: SystemMenuItemView,
        position: Int
    )

    /**
     * Performs a filtering operation based on some constraint and returns a list of matching menu items.
     */
    fun performFiltering(
        constraint: CharSequence?,
        locale: Locale
    ): List<SystemMenuItem>

    /**
     * Publishes the matching results returned by performFiltering based on the constraint.
     */
    fun publishResults(
        constraint: CharSequence?,
        results: List<SystemMenuItem>
    )
}
