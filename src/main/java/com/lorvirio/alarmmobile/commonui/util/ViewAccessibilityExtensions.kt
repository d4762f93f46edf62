@file:JvmName("ViewAccessibilityExtensionsKt")

package com.lorvirio.alarmmobile.commonui.util

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

private const val VIEW_PAGER_TAG_PREFIX = "accessibility_view_pager_page_"

/**
 * Replaces the TalkBack text of the click action ("double tap to activate") with the given text.
 */
fun View.setTalkBackActionDescription(actionDescription: CharSequence?) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            actionDescription?.let {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, it))
            }
        }
    })
}

/**
 * Sets what TalkBack reads for the view and the text of its click action.
 */
fun View.setTalkBackActionDescription(contentDescription: CharSequence?, actionDescription: CharSequence?) {
    this.contentDescription = contentDescription
    setTalkBackActionDescription(actionDescription)
}

/**
 * Drops a custom click action text set before, so TalkBack reads its default again.
 */
fun View.removeTalkBackActionDescription() {
    ViewCompat.setAccessibilityDelegate(this, null)
}

/**
 * TalkBack no longer offers a click action for this view (e.g. a pager with a single page).
 */
fun View.removeClickTalkBackDescription() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
            info.isClickable = false
        }
    })
}

/**
 * The view's own text is left out of the events TalkBack announces; its content description is read.
 */
fun View.removeTalkBackEventText() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
            super.onPopulateAccessibilityEvent(host, event)
            event.text.clear()
        }
    })
}

/**
 * Marks a pager page with its position, for [findViewWithAccessibilityTag].
 */
fun View.setAccessibilityViewPagerTag(position: Int) {
    tag = VIEW_PAGER_TAG_PREFIX + position
}

/**
 * The page at the given position among this pager's children, or null.
 */
fun View.findViewWithAccessibilityTag(position: Int): View? {
    return findViewWithTag(VIEW_PAGER_TAG_PREFIX + position)
}
