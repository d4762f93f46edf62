/*
 * Supplies a pager adapter with its page count, page titles and tap handling.
 */
package com.lorvirio.alarmmobile.android.view.spinner_swipe_view

interface SwipeAdapterDelegate {
    fun getItemsCount(): Int
    fun getItemTitle(position: Int): String
    fun onItemClick()
}
