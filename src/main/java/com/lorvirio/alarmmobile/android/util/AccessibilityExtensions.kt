/*
 * Java-facing wrappers that forward to the commonui view extensions for TalkBack descriptions and
 * view pager tags, so Java callers pass the view as a plain argument. The TalkBack helpers take a
 * nullable view and do nothing when it is null, while the pager helpers need a view. The two file
 * annotations put these functions in the Java class AccessibilityExtensionsKt, together with any
 * other file that declares that name.
 */
@file:JvmName("AccessibilityExtensionsKt")
@file:JvmMultifileClass

package com.lorvirio.alarmmobile.android.util

import android.view.View
import com.lorvirio.alarmmobile.commonui.util.findViewWithAccessibilityTag as findPageWithTag
import com.lorvirio.alarmmobile.commonui.util.removeClickTalkBackDescription as removeClickDescription
import com.lorvirio.alarmmobile.commonui.util.removeTalkBackActionDescription as removeActionDescription
import com.lorvirio.alarmmobile.commonui.util.removeTalkBackEventText as removeEventText
import com.lorvirio.alarmmobile.commonui.util.setAccessibilityViewPagerTag as setPagerTag
import com.lorvirio.alarmmobile.commonui.util.setTalkBackActionDescription as setActionDescription

fun setTalkBackActionDescription(view: View?, actionDescription: String?) {
    view?.setActionDescription(actionDescription)
}

fun setTalkBackActionDescription(view: View?, contentDescription: CharSequence?, actionDescription: CharSequence?) {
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

/**
 * The result is nullable and comes straight from the commonui lookup for the given position.
 */
fun findViewWithAccessibilityTag(view: View, position: Int): View? {
    return view.findPageWithTag(position)
}
