package com.lorvirio.alarmmobile.commonui.view.controller

/**
 * The host of the side menu drawer, as the screens inside it see it.
 */
interface DrawerController {
    fun hideMenu()

    fun toggleMenu()
}
