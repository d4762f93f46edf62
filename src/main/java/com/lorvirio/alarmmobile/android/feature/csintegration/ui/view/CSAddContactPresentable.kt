package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

/**
 * Row for adding a contact; isAddEnabled and visible together decide whether it is shown, while
 * isEcv is fixed at construction.
 */
class CSAddContactPresentable(
    val isEcv: Boolean,
    var isAddEnabled: Boolean,
    var visible: Boolean
) : UpdatablePresentable {
    // View type of the add contact row
    override val presentableType = 2
}
