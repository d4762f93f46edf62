/*
 * Declares what a presenter for the emergency contacts screen must offer, tied through
 * AlarmPresenter to CSEmergencyContactsView and CSEmergencyContactsClient. Several calls receive
 * the adapter's current list of UpdatablePresentable items from the view, and the dialog callbacks
 * receive the Android-style request and result codes.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClient
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSEmergencyContactsView
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.ContactResolver
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

interface CSEmergencyContactsPresenter : AlarmPresenter<CSEmergencyContactsView, CSEmergencyContactsClient> {
    fun onRefreshAdapterList(items: List<UpdatablePresentable>)
    fun onContactFound(contact: CSContact)
    fun onInitOptionsMenu()
    fun onPrepareOptionsMenu()
    fun onCsItemPresentableClick(item: UpdatablePresentable)
    /**
     * Unlike the other callbacks, this one returns a Boolean, so the caller gets an answer back
     * when the back arrow or button is pressed.
     */
    fun onBackArrowOrButtonClick(items: List<UpdatablePresentable>): Boolean
    fun onSortMenuItemClick()
    fun onSaveAdapterList(items: List<UpdatablePresentable>)
    fun onWarningDialogFinished(requestCode: Int, resultCode: Int)
    fun onSaveMenuItemClick(items: List<UpdatablePresentable>)
    fun onAddContactDialogFinished(requestCode: Int, resultCode: Int, isEcv: Boolean)
    /**
     * Receives the whole list plus the from and to positions of a move within it.
     */
    fun checkForSwappingContactsAction(items: List<UpdatablePresentable>, fromPosition: Int, toPosition: Int)
    fun resolveContacts(contactResolver: ContactResolver, requestCode: Int, resultCode: Int)
}
