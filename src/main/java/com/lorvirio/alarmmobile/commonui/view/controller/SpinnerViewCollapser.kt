package com.lorvirio.alarmmobile.commonui.view.controller

/**
 * The host of the action bar's system selector, which widens while it is used.
 */
interface SpinnerViewCollapser {
    fun collapseSpinnerSwipeView(animate: Boolean)
}
