package com.lorvirio.alarmmobile.commonui.view.controller

/**
 * Tells the screens whether their host shows the menu and history side by side with them (tablet
 * landscape) instead of in drawers.
 */
interface ConfigurationProvider {
    val isTabletLandscapeMode: Boolean
}
