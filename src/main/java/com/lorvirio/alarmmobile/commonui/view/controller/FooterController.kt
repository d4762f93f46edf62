package com.lorvirio.alarmmobile.commonui.view.controller

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The host that remembers which dashboard card footers are open, by the card's class.
 */
interface FooterController {
    fun <T : AlarmFragment> setFooterOpen(clazz: Class<T>, open: Boolean)
}
