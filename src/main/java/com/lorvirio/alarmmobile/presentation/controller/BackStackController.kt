package com.lorvirio.alarmmobile.presentation.controller

/**
 * A host with bottom navigation, which keeps one back stack per navigation item.
 */
interface BackStackController {
    /**
     * Rebuilds the navigation items and their back stacks for the newly selected system.
     */
    fun setupBottomNavForCustomerChanged()
}
