package com.lorvirio.alarmmobile.android.menu.view

/**
 * Receives clicks from the system menu, either on the selector button or on one item by its index
 * in the list.
 */
interface SystemMenuClickListener : OnSystemSelectorClickListener {

    /**
     * The user has clicked the system selector button.
     */
    override fun systemSelectorButtonClicked()

    /**
     * An item in the menu was clicked at the particular index.
     */
    fun onSystemMenuItemClicked(index: Int)
}
