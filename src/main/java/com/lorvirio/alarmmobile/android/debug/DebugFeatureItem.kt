/*
 * One debug-screen toggle: its label, whether it needs a session clear, and its read, write and
 * back-press actions.
 */
package com.lorvirio.alarmmobile.android.debug

import com.lorvirio.alarmmobile.android.AlarmMobile

class DebugFeatureItem(
    val featureName: String,
    val requiresClearSession: Boolean,
    val readFunc: () -> Boolean,
    val writeFunc: (Boolean) -> Unit,
    val onBackPressedFunc: (AlarmMobile) -> Unit
)
