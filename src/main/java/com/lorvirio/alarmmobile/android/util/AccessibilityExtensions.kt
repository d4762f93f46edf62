@file:JvmName("AccessibilityExtensionsKt")

package com.lorvirio.alarmmobile.android.util

import android.view.View
import android.view.accessibility.AccessibilityManager
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.AutoPagingViewPagerOverlay
import com.lorvirio.alarmmobile.commonui.util.findViewWithAccessibilityTag as findPageWithTag
import com.lorvirio.alarmmobile.commonui.util.removeClickTalkBackDescription as removeClickDescription
import com.lorvirio.alarmmobile.commonui.util.removeTalkBackActionDescription as removeActionDescription
import com.lorvirio.alarmmobile.commonui.util.removeTalkBackEventText as removeEventText
import com.lorvirio.alarmmobile.commonui.util.setAccessibilityViewPagerTag as setPagerTag
import com.lorvirio.alarmmobile.commonui.util.setTalkBackActionDescription as setActionDescription

fun setTalkBackActionDescription(view: View?, actionDescription: String?) {
    view?.setActionDescription(actionDescription)
}

fun setTalkBackActionDescription(view: View?, contentDescription: String?, actionDescription: String?) {
    view?.setActionDescription(contentDescription, actionDescription)
}

fun removeTalkBackActionDescription(view: View?) {
    view?.removeActionDescription()
}

fun removeClickTalkBackDescription(view: View?) {
    view?.removeClickDescription()
}

fun removeTalkBackEventText(view: View?) {
    view?.removeEventText()
}

fun setAccessibilityViewPagerTag(view: View, position: Int) {
    view.setPagerTag(position)
}

fun findViewWithAccessibilityTag(view: View, position: Int): View? {
    return view.findPageWithTag(position)
}

/**
 * While TalkBack (touch exploration) is on, image sensor frames don't play by themselves and the
 * play/pause control is hidden; the user swipes through the frames.
 */
fun disableImageSensorAnimation(accessibilityManager: AccessibilityManager, pager: AutoPagingViewPagerOverlay) {
    if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
        pager.stopAutoPager()
        pager.disablePlayPause()
    } else {
        pager.enablePlayPause()
    }
}

/**
 * Applies [disableImageSensorAnimation] each time accessibility is switched on or off. The returned
 * listener is registered; the caller removes it when its view goes.
 */
fun changeAnimationWhenAccessibilityIsToggled(accessibilityManager: AccessibilityManager,
                                              pager: AutoPagingViewPagerOverlay): AccessibilityManager.AccessibilityStateChangeListener {
    val listener = AccessibilityManager.AccessibilityStateChangeListener {
        disableImageSensorAnimation(accessibilityManager, pager)
    }
    accessibilityManager.addAccessibilityStateChangeListener(listener)
    return listener
}
