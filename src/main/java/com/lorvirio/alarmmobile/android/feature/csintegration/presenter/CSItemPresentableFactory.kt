/*
 * Builds the three kinds of list rows (contact rows, section headers and add-contact rows) by
 * passing each argument unchanged to the matching presentable's constructor.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSAddContactPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSContactPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSHeaderPresentable

class CSItemPresentableFactory {
    /**
     * checked defaults to false, so callers that omit it get an unchecked row; order is passed as
     * a String.
     */
    fun makeCSContactPresentable(contactId: String, fullName: String, order: String, enabled: Boolean, checked: Boolean = false): CSContactPresentable
        = CSContactPresentable(contactId, fullName, order, enabled, checked)

    fun makeCSHeaderPresentable(title: Int, isCollapsed: Boolean, isEditable: Boolean): CSHeaderPresentable
        = CSHeaderPresentable(title, isCollapsed, isEditable)

    /**
     * isEditable comes before isCollapsed here, the reverse of the header factory, so positional
     * callers must not mix them up.
     */
    fun makeCSAddContactPresentable(isLimitExceeded: Boolean, isEditable: Boolean, isCollapsed: Boolean): CSAddContactPresentable
        = CSAddContactPresentable(isLimitExceeded, isEditable, isCollapsed)
}
