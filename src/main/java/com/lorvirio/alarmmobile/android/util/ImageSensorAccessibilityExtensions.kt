@file:JvmName("AccessibilityExtensionsKt")
@file:JvmMultifileClass

package com.lorvirio.alarmmobile.android.util

import android.view.accessibility.AccessibilityManager
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.AutoPagingViewPagerOverlay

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
