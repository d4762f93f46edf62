/*
 * Holds one contact row's name, order text, drag-handle flag and dispatch flag; its view type is
 * 1.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

class CSContactPresentable(
    val contactId: String,
    val fullName: String,
    var order: String,
    var showDragHandle: Boolean,
    var isPriorToDispatch: Boolean
) : UpdatablePresentable {
    // View type of a contact row
    override val presentableType = 1
}
