/*
 * Carries a header row's title string resource and the three flags that decide whether its
 * no-contacts text shows; presentableType is always 0.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

class CSHeaderPresentable(
    val titleRes: Int,
    val isNoContactsTextEnabled: Boolean,
    var isNoContactsTextVisible: Boolean,
    var isDraggableState: Boolean = false
) : UpdatablePresentable {
    override val presentableType: Int
        get() = 0
}
