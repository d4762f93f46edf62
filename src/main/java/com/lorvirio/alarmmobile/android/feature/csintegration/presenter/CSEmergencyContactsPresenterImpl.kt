/*
 * Drives the emergency contacts screen: it requests the CS contact list on start, turns the
 * response into adapter rows, supports drag reordering, and sends the new order back. Rows come in
 * two layouts: a flat numbered list, or, when the response supports ECV contacts, a
 * prior-to-dispatch group and an after-dispatch group, each with a header and an optional add row.
 * adapterList holds the rows currently shown or edited, and newAdapterList holds the last order
 * confirmed by the server. Comparing the two decides whether a save or back press needs a request
 * or a warning. The count limits from the list response start at zero and must arrive through
 * onUpdate before saving or refreshing gives meaningful results.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClient
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClientImpl
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSAddContactPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSContactPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSEmergencyContactsView
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSHeaderPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.ContactResolver
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse

class CSEmergencyContactsPresenterImpl(alarmApplication: AlarmApplication,
                                       msaManager: IMultiSystemAccessManager
) : AlarmPresenterImpl<CSEmergencyContactsView, CSEmergencyContactsClient>(alarmApplication, msaManager), CSEmergencyContactsPresenter {

    /**
     * Set by the sort click and cleared after a successful save validation. While it is true, a
     * fresh list response of the same size keeps the user's edited rows instead of replacing them.
     */
    private var isSortingActive = false
    /**
     * Rows as last shown or edited. It is replaced wholesale by onSaveAdapterList and
     * onRefreshAdapterList, and the limit checks and the id split on save read it.
     */
    private var adapterList: MutableList<UpdatablePresentable> = mutableListOf()
    /**
     * Baseline built from the last list response, or copied from adapterList after a successful
     * reorder; shouldSendReorderRequest compares against it.
     */
    private var newAdapterList: MutableList<UpdatablePresentable> = mutableListOf()

    /**
     * All limits stay 0 until a list response arrives, so before then every add row is disabled
     * and any contact exceeds the maximum.
     */
    private var minAllowedNumOfTotalContacts: Int = 0
    private var minAllowedNumOfEcvContacts: Int = 0
    private var maxAllowedNumOfTotalContacts: Int = 0
    private var maxAllowedNumOfEcvContacts: Int = 0
    private var maxAllowedNumOfPhoneNumbersPerContact: Int = 0

    private var supportsEcvContacts: Boolean = false

    /**
     * Remembers which group the add dialog targeted, so onContactFound can pass it on after the
     * permission or contact-picking step.
     */
    private var isEcv = false

    private val csItemPresentableFactory = CSItemPresentableFactory()

    /**
     * The presenter passes itself to the client, so responses come back through onUpdate and
     * onNoConnection.
     */
    override fun createClient(): CSEmergencyContactsClient {
        return CSEmergencyContactsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        view?.showWaitingResponseViews()
        client?.doGetCSContactListRequest(mAlarmApplication.selectedCustomerId)
    }

    /**
     * The processing flag makes onBackArrowOrButtonClick bail out until onUpdate or onNoConnection
     * clears it.
     */
    fun sendReorderContactsRequest(ecvContactIds: List<String>, nonEcvContactIds: List<String>) {
        setProcessingRequest(true)
        client?.doSetCSContactsOrderRequest(mAlarmApplication.selectedCustomerId, ecvContactIds, nonEcvContactIds)
    }

    /**
     * Compares contact ids position by position. Non-contact rows in adapterList are skipped, and
     * a missing or non-contact row at the same index in the baseline counts as a change. Example:
     * baseline [A, B], edited [B, A] gives A vs B at index 0, so it returns true.
     */
    private fun shouldSendReorderRequest(): Boolean {
        adapterList.forEachIndexed { index, item ->
            if (item is CSContactPresentable) {
                val newItem: CSContactPresentable? = newAdapterList.getOrNull(index) as? CSContactPresentable
                if (item.contactId != newItem?.contactId) {
                    return true
                }
            }
        }
        return false
    }

    override fun <T : BaseResponse> onUpdate(response: T?, parameters: Bundle?) {
        // The flag is cleared before any branch, so it is reset on errors too; successful
        // responses of other types are ignored.
        setProcessingRequest(false)
        if (response == null || !response.isSuccess) {
            view?.handleResponseError()
        } else {
            if (response is GetCSContactListResponse) {
                handleGetCsContactListResponse(response)
            } else if (response is SetCSContactsOrderResponse) {
                handleSetCSContactsOrderResponse()
            }
        }
    }

    override fun <T: BaseTokenRequest<*>?> onNoConnection(request: T) {
        super.onNoConnection(request)
        // Clears the flag so a lost connection does not leave back navigation stuck.
        setProcessingRequest(false)
    }

    /**
     * ECV limits are checked first and only when supported, then the total limits. Any violation
     * shows a toast and returns early, so sorting stays active and the draggable views stay
     * visible for the user to correct the order.
     */
    override fun onSaveMenuItemClick(presentableList: List<UpdatablePresentable>) {
        onSaveAdapterList(presentableList)

        view?.apply {
            if (shouldSendReorderRequest()) {
                if (supportsEcvContacts) {
                    if (isEcvContactsOverMaxLimit()) {
                        showEcvContactsMaxLimitToast(maxAllowedNumOfEcvContacts)
                        return
                    } else if (isEcvContactsBelowMinLimit()) {
                        showEcvContactsMinLimitToast(minAllowedNumOfEcvContacts)
                        return
                    }
                }

                if (isContactsOverMaxLimit()) {
                    showContactsMaxLimitToast(maxAllowedNumOfTotalContacts)
                    return
                } else if (isContactsBelowMinLimit()) {
                    showContactsMinLimitToast(minAllowedNumOfTotalContacts)
                    return
                }

                hideDraggableStateViews()
                showWaitingResponseViews()

                val ecvContactIds = mutableListOf<String>()
                val nonEcvContactIds = mutableListOf<String>()

                // Ids are collected in adapter order, so each list's sequence is the new order
                // within its group; add and header rows are skipped.
                adapterList.forEach {
                    (it as? CSContactPresentable)?.let { item ->
                        if (item.isPriorToDispatch) {
                            ecvContactIds.add(item.contactId)
                        } else {
                            nonEcvContactIds.add(item.contactId)
                        }
                    }
                }



                sendReorderContactsRequest(ecvContactIds, nonEcvContactIds)
            } else {
                hideDraggableStateViews()
            }

            // Only reached when the order was unchanged or the request was sent.
            isSortingActive = false
        }
    }

    override fun onSortMenuItemClick() {
        view?.apply {
            isSortingActive = true
            showDraggableStateViews()
        }
    }

    /**
     * Returns true only when it consumes the back press by showing the unsaved-order warning.
     * While a request is in flight it returns false without saving the list or comparing.
     */
    override fun onBackArrowOrButtonClick(presentableList: List<UpdatablePresentable>): Boolean {
        if (isProcessingRequest()) {
            return false
        }

        onSaveAdapterList(presentableList)
        if (shouldSendReorderRequest()) {
            view?.showWarningDialog()
            return true
        }

        return false
    }

    private fun isReadOnlyAccount(): Boolean {
        // Any account without write permission for this enum is treated as read-only: it gets no
        // add rows and no draggable state.
        return !hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER)
    }

    override fun onInitOptionsMenu() {
        if (!isReadOnlyAccount()) {
            view?.hideDraggableStateViews()
        }
    }

    override fun onPrepareOptionsMenu() {
        if (!isReadOnlyAccount()) {
            // Re-shows the draggable views when the menu is prepared again mid-sort, so the sort
            // state survives menu rebuilds.
            if (isSortingActive) {
                view?.showDraggableStateViews()
            }
        }
    }

    override fun onSaveAdapterList(presentableList: List<UpdatablePresentable>) {
        adapterList.clear()
        adapterList.addAll(presentableList)
    }

    override fun onRefreshAdapterList(presentableList: List<UpdatablePresentable>) {
        //region Update each contact's dispatch group and order number from its position relative to the last header
        val indexOfAfterDispatchEnhancedCallVerificationHeader = presentableList.indexOfLast { it is CSHeaderPresentable }
        // Each group numbers from 1. Example with ECV support: [H1, A, B, H2, C] has its last
        // header at index 3, so A and B become prior with orders 1 and 2, and C becomes after with
        // order 1. Without support, every contact takes the else branch and is numbered
        // consecutively.
        var contactCountBeforeDispatch = 1
        var contactCountAfterDispatch = 1

        presentableList.forEachIndexed { index, presentable -> (presentable as? CSContactPresentable)?.let {
            // With no header, indexOfLast gives -1, so no contact counts as after dispatch.
            val atOrAfterDispatch = indexOfAfterDispatchEnhancedCallVerificationHeader != -1 && index > indexOfAfterDispatchEnhancedCallVerificationHeader
            if (supportsEcvContacts && !atOrAfterDispatch) {
                it.apply {
                    isPriorToDispatch = true
                    order = String.format("%d", contactCountBeforeDispatch++)
                }
            } else {
                it.apply {
                    isPriorToDispatch = false
                    order = String.format("%d", contactCountAfterDispatch++)
                }
            }
        }}
        //endregion

        //region Decide whether the add-contact presentables are disabled or not
        val contacts = presentableList.filterIsInstance<CSContactPresentable>()
        val isEcvContactCreationAllowed = shouldShowAddEcvContactView(presentableList, contacts)
        // The ECV add row needs room under both the ECV and the total maximum, while the other add
        // row needs only the total one.
        val isContactCreationAllowed = contacts.size < maxAllowedNumOfTotalContacts
        presentableList.filterIsInstance<CSAddContactPresentable>().forEach {
            it.isAddEnabled =
                if (it.isEcv) isEcvContactCreationAllowed
                else isContactCreationAllowed
        }
        //endregion

        adapterList.clear()
        // The recomputed list becomes the current rows before it is shown, so a later save or back
        // check sees the new groups.
        adapterList.addAll(presentableList)

        view?.showContactsView(adapterList)
    }

    /**
     * Also sets the empty-group text on the first and last headers. first() and last() need at
     * least one header whenever supportsEcvContacts is true, and the ECV builder always adds two.
     */
    private fun shouldShowAddEcvContactView(presentableList: List<UpdatablePresentable>, contacts: List<CSContactPresentable>): Boolean {
        if (supportsEcvContacts) {
            presentableList.filterIsInstance<CSHeaderPresentable>().let {
                it.first().isNoContactsTextVisible =
                    // No contact is in the prior-to-dispatch group
                    contacts.none { item -> item.isPriorToDispatch }
                it.last().isNoContactsTextVisible =
                    // No contact is in the after-dispatch group
                    contacts.all { item -> item.isPriorToDispatch }
            }
        }
        // Example: an ECV maximum of 3 with 3 prior contacts returns false even when the total is
        // still under its maximum.
        return contacts.count { it.isPriorToDispatch } < maxAllowedNumOfEcvContacts &&
               contacts.size < maxAllowedNumOfTotalContacts
    }

    override fun checkForSwappingContactsAction(presentableList: List<UpdatablePresentable>, initialContactPosition: Int, finalContactPosition: Int) {
        // Move the contacts of the group other than the dropped contact's group to the other side
        if (canSwapContactsPositions(presentableList, initialContactPosition, finalContactPosition)) {
            // The dropped contact's group decides which direction the other contact is moved; a
            // non-contact row at the drop position ends the check.
            val finalOrderIndex = (presentableList[finalContactPosition] as? CSContactPresentable) ?: return

            // Each contact in the opposite group is passed by index to moveContactInAdapter
            // together with the constant shown.
            if (finalOrderIndex.isPriorToDispatch) {
                presentableList.forEachIndexed { index, presentable ->
                    if (presentable is CSContactPresentable) {
                        if (!presentable.isPriorToDispatch) {
                            view?.moveContactInAdapter(index, 1)
                        }
                    }
                }
            } else {
                presentableList.forEachIndexed { index, presentable ->
                    if (presentable is CSContactPresentable) {
                        if (presentable.isPriorToDispatch) {
                            view?.moveContactInAdapter(index, 4)
                        }
                    }
                }
            }
        }
    }

    private fun canSwapContactsPositions(presentableList: List<UpdatablePresentable>, initialContactPosition: Int, finalContactPosition: Int): Boolean {
        // Returns true only when the ECV minimum is non-zero, the positions differ, and there are
        // exactly two contacts, one in each group. A swap then keeps both groups populated.
        if (minAllowedNumOfEcvContacts == 0) return false

        val contacts = presentableList.filterIsInstance<CSContactPresentable>()

        if (initialContactPosition == finalContactPosition || contacts.size != 2) return false

        val ecvContact = contacts.firstOrNull { it.isPriorToDispatch }
        val nonEcvContact = contacts.firstOrNull { !it.isPriorToDispatch }

        return ecvContact != null && nonEcvContact != null
    }

    override fun resolveContacts(resolver: ContactResolver, requestCode: Int, resultCode: Int) {
        // Passes the per-contact phone number limit from the last list response, which is 0 before
        // any response.
        resolver.resolveContacts(requestCode, resultCode, maxAllowedNumOfPhoneNumbersPerContact)
    }

    override fun onAddContactDialogFinished(dialogId: Int, buttonId: Int, isEcv: Boolean) {
        // Only dialog id 1 is handled. Button 1 starts the permission flow, which later ends in
        // onContactFound. Button 0 opens an empty edit screen. Other buttons do nothing.
        if (dialogId == 1) {
            this.isEcv = isEcv
            view?.apply {
                when (buttonId) {
                    1 -> requestPermission()
                    0 -> startCSIntegrationEditContactFragment(null, this@CSEmergencyContactsPresenterImpl.isEcv)
                }
            }
        }
    }

    override fun onWarningDialogFinished(dialogId: Int, buttonId: Int) {
        // Only dialog id 2 is handled. Button 1 confirms, and buttons 0 and 3 both dismiss.
        if (dialogId == 2) {
            view?.apply {
                when (buttonId) {
                    1 -> onWarningDialogConfirmClick()
                    0,
                    3 -> onWarningDialogDismiss()
                }
            }
        }
    }

    override fun onContactFound(contact: CSContact) {
        view?.startCSIntegrationEditContactFragment(contact, isEcv)
    }

    override fun onCsItemPresentableClick(csItemPresentable: UpdatablePresentable) {
        view?.apply {
            when (csItemPresentable) {
                is CSContactPresentable -> {
                    // Looks up the full contact by id in the cached list response. It falls back
                    // to an empty contact when nothing is cached or the id is not found.
                    val contact = mAlarmApplication.getCachedResponse(GetCSContactListResponse::class.java)?.
                            contacts.let { contactList ->
                                contactList?.find { it.contactId == csItemPresentable.contactId } ?: CSContact.initializeEmptyContact()
                            } ?: CSContact.initializeEmptyContact()
                    startCSIntegrationViewContactFragment(contact)
                }
                is CSAddContactPresentable -> {
                    // An add row only counts as ECV when the current response supports ECV
                    // contacts.
                    val isEcv = supportsEcvContacts && csItemPresentable.isEcv
                    showAddContactDialog(isEcv)
                }
            }
        }
    }

    private fun isEcvContactsOverMaxLimit(): Boolean {
        val ecvContactCount =
            adapterList.filterIsInstance<CSContactPresentable>().filter { it.isPriorToDispatch }.size

        // The comparison is strict, so with a maximum of 3 exactly 3 prior contacts passes.
        return ecvContactCount > maxAllowedNumOfEcvContacts
    }

    private fun isEcvContactsBelowMinLimit(): Boolean {
        val ecvContactCount =
            adapterList.filterIsInstance<CSContactPresentable>().filter { it.isPriorToDispatch }.size

        return ecvContactCount < minAllowedNumOfEcvContacts
    }

    private fun isContactsOverMaxLimit(): Boolean {
        val contactCount = adapterList.filterIsInstance<CSContactPresentable>().size

        // Example: a maximum of 5 with 6 contacts fails, and 5 contacts passes.
        return contactCount > maxAllowedNumOfTotalContacts
    }

    private fun isContactsBelowMinLimit(): Boolean {
        val contactCount = adapterList.filterIsInstance<CSContactPresentable>().size

        return contactCount < minAllowedNumOfTotalContacts
    }

    private fun handleGetCsContactListResponse(response: GetCSContactListResponse) {
        view?.apply {
            showResponseReceivedViews()
            newAdapterList.clear()

            // The limits are stored before the list is built, because the builders read them to
            // enable the add rows.
            minAllowedNumOfTotalContacts = response.minAllowedNumOfEmergencyContacts
            minAllowedNumOfEcvContacts = response.minNumberOfEnhancedCallVerificationContacts
            maxAllowedNumOfTotalContacts = response.maxAllowedNumOfEmergencyContacts
            maxAllowedNumOfEcvContacts = response.maxNumberOfEnhancedCallVerificationContacts
            maxAllowedNumOfPhoneNumbersPerContact = response.maxAllowedNumOfPhoneNumbersPerContact
            supportsEcvContacts = response.isSupportsEnhancedCallVerificationContacts

            // With at most one contact there is nothing to reorder, so the menu buttons are
            // hidden.
            if (response.contacts.size <= 1) {
                hideMenuButtons()
            }

            // The baseline is always rebuilt from the response, even when the shown rows below are
            // the user's in-progress edit.
            newAdapterList.addAll(
                buildPresentableList(response.contacts, supportsEcvContacts)
            )

            showContactsView(when {
                isSortingActive && adapterList.size == newAdapterList.size -> adapterList
                else -> newAdapterList
            })
        }
    }

    private fun handleSetCSContactsOrderResponse() {
        // After a successful reorder, the edited rows become the baseline, so later comparisons
        // see no change.
        newAdapterList.clear()
        newAdapterList.addAll(adapterList)
        view?.showResponseReceivedViews()
    }

    private fun buildPresentableList(response: List<CSContact>, buildListForECVContacts: Boolean): List<UpdatablePresentable> {
        return if (buildListForECVContacts) buildEcvListForAdapter(response)
               else buildNonEcvListForAdapter(response)
    }

    /**
     *  Convert the list of CSContacts to a list of Presentable objects to be used in the RecyclerView adapter
     */
    private fun buildNonEcvListForAdapter(response: List<CSContact>): List<UpdatablePresentable> {
        // Contacts are numbered from 1 in response order. A single non-ECV add row is appended for
        // writable accounts, enabled while the count is below the total maximum.
        var order = 1
        val list = mutableListOf<UpdatablePresentable>()

        for (index in response.indices) {
            list.add(
                csItemPresentableFactory.makeCSContactPresentable(
                    response[index].contactId,
                    response[index].getFullName(),
                    String.format("%d", order++),
                    isSortingActive
                )
            )
        }

        if (!isReadOnlyAccount()) {
            val isAllowedCreationOfMoreContacts = response.size < maxAllowedNumOfTotalContacts
            list.add(
                csItemPresentableFactory.makeCSAddContactPresentable(
                    false,
                    isAllowedCreationOfMoreContacts,
                    isAllowedCreationOfMoreContacts
                )
            )
        }

        return list
    }

    /**
     *  Convert the list of CSContacts to a list of Presentable objects to be used in the RecyclerView adapter
     *  With different rules for when its Read-Only, should show Add Contact views or not. Also headers and orders numbers are handled differently.
     */
    private fun buildEcvListForAdapter(response: List<CSContact>): List<UpdatablePresentable> {
        // Layout: prior header, ECV contacts, ECV add row, after header, other contacts, other add
        // row. Numbering restarts per group. Example: [X ecv, Y, Z ecv] becomes header, X 1, Z 2,
        // add, header, Y 1, add.
        var order = 1
        val list = mutableListOf<UpdatablePresentable>()

        val enhancedCallVerificationContactsListEmpty = response.none { it.isForEnhancedCallVerification }

        list.add(
            csItemPresentableFactory.makeCSHeaderPresentable(
                R.string.cs_integration_prior_to_dispatch,
                true,
                enhancedCallVerificationContactsListEmpty
            )
        )

        for (index in response.indices) {
            if (response[index].isForEnhancedCallVerification) {
                list.add(
                    csItemPresentableFactory.makeCSContactPresentable(
                        response[index].contactId,
                        response[index].getFullName(),
                        String.format("%d", order++),
                        isSortingActive,
                        true
                    )
                )
            }
        }

        if (!isReadOnlyAccount()) {
            val enhancedCallVerificationContacts = response.filter { it.isForEnhancedCallVerification }
            // Each flag is true while its count is still below the maximum, and the ECV add row is
            // enabled only when both are true.
            val hasReachedAllowedNumOfEnhancedCallVerificationContacts = enhancedCallVerificationContacts.size < maxAllowedNumOfEcvContacts
            val hasReachedAllowedNumOfTotalContacts = response.size < maxAllowedNumOfTotalContacts
            val isEnabled = hasReachedAllowedNumOfEnhancedCallVerificationContacts && hasReachedAllowedNumOfTotalContacts
            list.add(
                csItemPresentableFactory.makeCSAddContactPresentable(
                    true,
                    isEnabled,
                    isEnabled
                )
            )
        }

        // all on an empty response is true, so with no contacts both headers are marked as having
        // no contacts.
        val nonEnhancedCallVerificationContactsListEmpty = response.all { it.isForEnhancedCallVerification }

        list.add(
            csItemPresentableFactory.makeCSHeaderPresentable(R.string.cs_integration_after_dispatch, true, nonEnhancedCallVerificationContactsListEmpty)
        )

        order = 1
        for (index in response.indices) {
            if (!response[index].isForEnhancedCallVerification) {
                list.add(
                    csItemPresentableFactory.makeCSContactPresentable(
                        response[index].contactId,
                        response[index].getFullName(),
                        String.format("%d", order++),
                        isSortingActive
                    )
                )
            }
        }

        if (!isReadOnlyAccount()) {
            val isAllowedCreationOfMoreContacts = response.size < maxAllowedNumOfTotalContacts
            list.add(
                csItemPresentableFactory.makeCSAddContactPresentable(
                    false,
                    isAllowedCreationOfMoreContacts,
                    isAllowedCreationOfMoreContacts
                )
            )
        }

        return list
    }
}
