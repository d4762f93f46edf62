package com.lorvirio.alarmmobile.android.menu.view

/**
 * Receives taps on the menu's system selector button.
 */
interface OnSystemSelectorClickListener {
    fun systemSelectorButtonClicked()
}
