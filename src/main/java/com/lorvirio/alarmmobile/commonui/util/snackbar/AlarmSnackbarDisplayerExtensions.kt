package com.lorvirio.alarmmobile.commonui.util.snackbar

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a message in a snackbar at the bottom of the activity's content; nothing is shown while
 * the activity has no content view.
 */
fun Activity.showSnackbar(message: String) {
    val container = findViewById<View>(android.R.id.content) ?: return
    Snackbar.make(container, message, Snackbar.LENGTH_LONG).show()
}
