/*
 * Supplies per-button data for the gate scene editor, with every array indexed the same way: 0 is
 * left open, 1 is right close and 2 is centered open. Each index pairs a desired status (3 for
 * open, 2 for closed), highlighted and plain backgrounds, and a color taken from the lock
 * resources.
 */
package com.lorvirio.alarmmobile.android.feature.gates.adapters

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper

class GateDeviceAdapterHelper : ScenesEditDeviceAdapterHelper() {
    override val buttonDeviceStates: IntArray
        get() = intArrayOf(
            3,
            2,
            3
        )

    override val buttonBackgroundOnResourceIds: IntArray
        get() = intArrayOf(
            R.drawable.background_locks_button_left_highlighted,
            R.drawable.background_locks_button_right_highlighted,
            R.drawable.background_gates_button_single_gray_highlighted
        )

    override val buttonBackgroundOffResourceIds: IntArray
        get() = intArrayOf(
            R.drawable.background_button_left,
            R.drawable.background_button_right,
            R.drawable.background_button_single_gray
        )

    override val buttonColors: IntArray
        get() = intArrayOf(R.color.lock_unlocked, R.color.lock_locked, R.color.lock_unlocked)

}
