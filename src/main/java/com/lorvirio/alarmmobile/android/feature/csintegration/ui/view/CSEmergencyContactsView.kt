/*
 * Defines the calls a presenter makes to drive the emergency contacts screen: switching between
 * the loading, list and drag-to-reorder states, showing limit toasts and dialogs, asking for
 * contacts permission, and opening the screens that view or edit a contact. The presenter only
 * reaches the UI through these methods.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSEmergencyContactsPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

interface CSEmergencyContactsView : AlarmView<CSEmergencyContactsPresenter> {

    fun showDraggableStateViews()

    fun hideDraggableStateViews()

    fun showWaitingResponseViews()

    fun showResponseReceivedViews()

    fun handleResponseError()

    fun showContactsView(presentableList: List<UpdatablePresentable>)

    fun hideMenuButtons()

    /**
     * The flag is stored in the dialog and comes back as saveAsEcv when the dialog finishes.
     */
    fun showAddContactDialog(isAddEcvContact: Boolean)

    fun showContactsMaxLimitToast(maxLimit: Int)

    fun showContactsMinLimitToast(minLimit: Int)

    fun showEcvContactsMaxLimitToast(maxLimit: Int)

    fun showEcvContactsMinLimitToast(minLimit: Int)

    fun moveContactInAdapter(fromPosition: Int, toPosition: Int)

    fun requestPermission()

    fun onContactResolved(contact: CSContact)

    fun startCSIntegrationViewContactFragment(contact: CSContact)

    /**
     * contact may be null, and it is passed through unchanged.
     */
    fun startCSIntegrationEditContactFragment(contact: CSContact?, isECV: Boolean)

    fun showWarningDialog()

    fun onWarningDialogDismiss()
    fun onWarningDialogConfirmClick()
}
