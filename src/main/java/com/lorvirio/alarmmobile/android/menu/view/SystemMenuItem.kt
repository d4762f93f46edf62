package com.lorvirio.alarmmobile.android.menu.view

/**
 * Class representing a system menu item.
 */
class SystemMenuItem(
    val customerId: Int,
    val unitDescription: String,
    var iconColor: Int,
    var textColor: Int,
    val listener: SystemMenuClickListener,
    var highlightBounds: Set<Pair<Int, Int>>? = null
)
