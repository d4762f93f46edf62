package com.lorvirio.alarmmobile.android.menu.view

/**
 * A view that can return to the home screen (the dashboard).
 */
interface GoBackHomeView {
    fun goBackHome()
}
