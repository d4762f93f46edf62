package com.lorvirio.alarmmobile.android.analytics.performance

import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a callback when a view is drawn for the first time, then stops listening.
 */
class FirstDrawListener private constructor(
    private val view: View,
    private val callback: FirstDrawCallback
) : ViewTreeObserver.OnDrawListener {

    private var drawn = false

    override fun onDraw() {
        if (drawn) {
            return
        }
        drawn = true
        callback.onFirstDraw()
        // A draw listener may not be removed while the tree is drawing.
        view.post { view.viewTreeObserver.removeOnDrawListener(this) }
    }

    companion object {
        @JvmStatic
        fun registerFirstDrawListener(view: View, callback: FirstDrawCallback) {
            view.viewTreeObserver.addOnDrawListener(FirstDrawListener(view, callback))
        }
    }
}
