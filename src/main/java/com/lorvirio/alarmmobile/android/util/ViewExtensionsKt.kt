@file:JvmName("ViewExtensionsKt")

package com.lorvirio.alarmmobile.android.util

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

fun View.setVisibilityVisibleOrGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View?.isVisible() = this?.visibility == View.VISIBLE

fun View.setEnabledAndAlpha(enabled: Boolean) {
    isEnabled = enabled
    // Disabled views are drawn at half opacity; enabling always resets alpha to 1, overwriting any
    // alpha set elsewhere.
    alpha = if (enabled) 1.0f else 0.5f
}

fun ImageView.setTint(resourceId: Int) {
    // mutate() keeps the tint from spreading to other views sharing this drawable's state; a view
    // with no drawable throws here.
    DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, resourceId))
}

/**
 * Sets a custom TalkBack text for this view's click activation action, for example,
 * double-tap activation would be "activate" by default, but could be changed for something
 * more descriptive like "lock", or "unlock".
 *
 * @param announcementText the text to use for the click activation action.
 */
fun View.updateClickActivationText(announcementText: String?) {
    // Sets only the click label; with no clickAction, activation still falls through to the
    // default click handling.
    updateAccessibilityDelegate(announcementText)
}

/**
 * Use to add custom click or long click actions for this View's accessibility node info.
 * Pass in the desired text for both [clickText] and [longClickText], and then
 * [clickAction] and [longClickAction], respectively.
 *
 * [ignoreContentDescriptionChange] allows caller to force it to ignore
 * [AccessibilityEvent.CONTENT_CHANGE_TYPE_CONTENT_DESCRIPTION] events for [View] and its children.
 *
 * [ignoreContainerItemLocationDescription] allows to silence accessibility scanner warnings which
 * require all items in a list have their location described using `rowTitle` OR [AccessibilityNodeInfoCompat].
 * Using this will ignore the warnings in Accessibility Scanner.
 **/
fun View.updateAccessibilityDelegate(
    clickText: String? = null,
    clickAction: ((View, Int, Bundle?) -> Unit)? = null,
    longClickText: String? = null,
    longClickAction: ((View, Int, Bundle?) -> Unit)? = null,
    ignoreContentDescriptionChange: Boolean = false,
    ignoreContainerItemLocationDescription: Boolean = false
) {
    // Each call installs a fresh delegate, replacing any earlier one; labels and flags from
    // previous calls are not kept.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            clickText?.let {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, it))
            }
            longClickText?.let {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_LONG_CLICK, it))
            }
        }

        override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                clickAction?.let {
                    it(host, action, args)
                    // Returning true consumes the action, so the default click handling does not
                    // also run.
                    return true
                }
            }

            if (action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                longClickAction?.let {
                    it(host, action, args)
                    return true
                }
            }

            return super.performAccessibilityAction(host, action, args)
        }

        override fun sendAccessibilityEventUnchecked(host: View?, event: AccessibilityEvent?) {
            // Filter out content description change events if that flag is set.
            val shouldPerformSuper = ignoreContentDescriptionChange.not() || event == null ||
                    event.contentChangeTypes != AccessibilityEvent.CONTENT_CHANGE_TYPE_CONTENT_DESCRIPTION
            // Equality test: an event whose change types combine the description flag with other
            // flags is still sent.
            if (shouldPerformSuper) {
                super.sendAccessibilityEventUnchecked(host, event)
            }
        }

        override fun onRequestSendAccessibilityEvent(host: ViewGroup?, child: View?, event: AccessibilityEvent?): Boolean {
            // Filter out talkback item location warnings from Accessibility Scanner.
            return if (ignoreContainerItemLocationDescription.not()) {
                super.onRequestSendAccessibilityEvent(host, child, event)
            } else {
                // Children's events are allowed through without calling the host's own handling.
                true
            }
        }
    })
}
