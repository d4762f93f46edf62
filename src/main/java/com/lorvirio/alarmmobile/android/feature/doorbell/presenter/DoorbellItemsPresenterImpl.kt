/*
 * Drives device controls shown during a doorbell call. It stores the latest lights, access-control
 * readers, garage doors, locks, security partitions and intercom readers from server responses,
 * draws one status button per device type, and sends the commands chosen in each type's dialog.
 * Responses arrive through onUpdate, which replaces the stored list for a type, shows a toast for
 * any device whose status now equals a command sent earlier, and redraws that type's button.
 * Button drawing prefers polled target states, then grouped stored states, and lights are grouped
 * by their own rules. Opening actions are first checked against armed partitions, and intercom
 * call events are relayed to the server as call status updates.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse
import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClient
import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClientImpl
import com.lorvirio.alarmmobile.android.feature.doorbell.view.DoorbellItemsView
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse
import com.lorvirio.alarmmobile.android.feature.doorbell.wrapper.DoorbellLightState
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.MultiStateItem
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger

/**
 * Only the intercom call flag is kept per instance; every device list, type list and
 * pending-command map lives in the companion object, so all instances read and write the same
 * data.
 */
class DoorbellItemsPresenterImpl(application: AlarmApplication,
                                 msaManager: IMultiSystemAccessManager,
                                 private val uberPollingManager: UberPollingManager,
                                 private val intercomAnalyticsLogger: IntercomAnalyticsLogger)
    : AlarmPresenterImpl<DoorbellItemsView, DoorbellItemsClient>(application, msaManager),
        DoorbellItemsPresenter {

    /**
     * Only ever set to true in this class; while it is false, onSIPStreamStop reports the call as
     * ended.
     */
    private var bmxDidCompleteInvitation = false

    override fun createClient(): DoorbellItemsClient {
        return DoorbellItemsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        // The base class sees every response first; the type dispatch below then refreshes only
        // the matching device types.
        super.onUpdate(response, bundle)
        when (response) {
            is GetLightsListResponse -> {
                handleLightsResponse(response.lightsList)
            }
            is GetButterflyMXReadersListResponse ->{
                handleIntercomReadersResponse(response.readerItems)
            }
            is GetReadersListResponse -> {
                handleReadersResponse(response.readerItems)
            }
            is GetGarageDoorsListResponse -> {
                handleGarageDoorsResponse(response.garageDoorsList)
            }
            is GetLocksListResponse -> {
                handleLocksResponse(response.locksList)
            }
            is GetSecuritySystemListResponse -> {
                handlePartitionsResponse(response.armingStateItems)
            }
            is GetDoorbellAssociatedItemsResponse -> {
                // The combined response refreshes all six types in this fixed order, each handler
                // updating its list, its pending commands and its button. A null or empty sub-list
                // drops the type from types, and the button is hidden only if the old stored list
                // still has items.
                handleLightsResponse(response.lightItemList)
                handleReadersResponse(response.readerItemList)
                handleGarageDoorsResponse(response.garageDoorItemList)
                handleLocksResponse(response.lockItemList)
                handlePartitionsResponse(response.armingStateItemList)
                handleIntercomReadersResponse(response.butterflyMXReaderItemList)
            }
        }

        // Called after every response, whether or not its type matched a branch above.
        view?.closeToggleableFabIfNeeded()
    }

    override fun onResume() {
        super.onResume()

        // Permission flags for every type are pushed to the view each time the screen resumes.
        updateCustomerPermissions()
    }

    override fun onShowingCallButtons() {
        // types holds only types whose last list was non-empty, so the system button shows when at
        // least one device type is present.
        view?.shouldShowSystemButton(types.isNotEmpty())
    }

    override fun onSystemOverviewClicked() {
        // Types with no items are absent from types, so their buttons are not redrawn here.
        for (type in types) {
            updateViewWithStatusForItem(type)
        }
    }

    /**
     * Logs the analytics label for the tapped type and opens the dialog with that type's current
     * list; itemId is passed through unchanged, and a type outside these six does nothing.
     */
    override fun onPopupButtonClicked(type: Int, itemId: Int) {
        when (type) {
            18 -> {
                ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("System")
                view?.showDoorbellDialog(partitions, 18, itemId)
            }
            28 -> {
                ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Lights")
                view?.showDoorbellDialog(lights, 28, itemId)
            }
            36 -> {
                ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Garage_Door")
                view?.showDoorbellDialog(garageDoors, 36, itemId)
            }
            21 -> {
                ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Locks")
                view?.showDoorbellDialog(locks, 21, itemId)
            }
            73 -> {
                ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Access_Control")
                view?.showDoorbellDialog(readers, 73, itemId)
            }
            108 -> {
                ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("BMX")
                view?.showDoorbellDialog(intercomReaders, 108, itemId)
            }
        }
    }

    /**
     * Each handler follows the same pattern: replace the stored list, then redraw the type's
     * button only if the stored list is non-empty. Lights keep no pending commands, so no toast is
     * shown for them.
     */
    private fun handleLightsResponse(list: ArrayList<LightItem>) {
        setLights(list)

        if (lights.isNotEmpty()) {
            updateViewWithStatusForItem(28)
        }
    }

    private fun handleReadersResponse(list: ArrayList<ReaderItem>) {
        setReaders(list)

        if (readers.isNotEmpty()) {
            for (reader in readers) {
                // Null when no command is pending for this reader; null never equals a status, so
                // such readers are skipped.
                val commandByReader = readerCommands[reader.itemId]
                if (commandByReader != reader.readerStatus)
                    continue

                // The toast fires only when the reported status equals the last command sent, and
                // removing the entry stops the same confirmation from being shown again on later
                // responses.
                view?.showItemChangedToast(73, reader.itemName, reader.itemStatus)
                readerCommands.remove(reader.itemId)
            }

            // The redraw comes after the toasts and uses the list just stored.
            updateViewWithStatusForItem(73)
        }
    }

    private fun handleGarageDoorsResponse(list: ArrayList<GarageDoorItem>) {
        setGarageDoors(list)

        if (garageDoors.isNotEmpty()) {
            for (door in garageDoors) {
                val commandByDoor = garageDoorCommands[door.itemId]
                // Same match rule as readers: only a door whose status now equals the recorded
                // command gets a toast and loses its entry.
                if (commandByDoor != door.garageDoorStatus) {
                    continue
                }

                view?.showItemChangedToast(36, door.itemName, door.itemStatus)
                garageDoorCommands.remove(door.itemId)
            }
            updateViewWithStatusForItem(36)
        }
    }

    private fun handleLocksResponse(list: ArrayList<LockItem>) {
        setLocks(list)

        if (locks.isNotEmpty()) {
            for (lockItem in locks) {
                val commandByLock = lockCommands[lockItem.itemId]
                // Example: after an unlock on lock 7 the map holds 7 to 3; a response with
                // lockStatus 3 for lock 7 shows one toast and clears the entry, while lockStatus 2
                // leaves it waiting.
                if (commandByLock != lockItem.lockStatus)
                    continue

                view?.showItemChangedToast(21, lockItem.itemName, lockItem.itemStatus)
                lockCommands.remove(lockItem.itemId)
            }

            updateViewWithStatusForItem(21)
        }
    }

    private fun handlePartitionsResponse(list: ArrayList<ArmingStateItem>) {
        setPartitions(list)

        if (partitions.isNotEmpty()) {
            for (partition in partitions) {
                // Partition commands are stored as ArmingStateEnum and compared with armingState,
                // not with an integer status as for the other types.
                if (partitionCommands[partition.itemId] != partition.armingState)
                    continue

                view?.showItemChangedToast(18, partition.itemName, partition.itemStatus)
                partitionCommands.remove(partition.itemId)
            }

            updateViewWithStatusForItem(18)
        }
    }

    private fun handleIntercomReadersResponse(list: ArrayList<ReaderItem>) {
        setIntercomReaders(list)

        if (intercomReaders.isNotEmpty()) {
            for (intercomReader in intercomReaders) {
                val commandBymxReader = intercomReaderCommands[intercomReader.itemId]
                // Same match-and-clear rule as the other readers, keyed by the intercom reader's
                // item id.
                if (commandBymxReader != intercomReader.readerStatus)
                    continue

                view?.showItemChangedToast(108, intercomReader.itemName, intercomReader.itemStatus)
                intercomReaderCommands.remove(intercomReader.itemId)
            }

            updateViewWithStatusForItem(108)
        }
    }

    override fun updateDoorbellAssociatedItems() {
        // onUpdate handles GetDoorbellAssociatedItemsResponse by refreshing all six types at once;
        // with a null client nothing is sent.
        client?.sendGetDoorbellItemsRequest()
    }

    /*
        Lights
     */
    override fun onTurnLightsOnClickedForLightsDialog(lightIds: ArrayList<Int>) {
        // Command 3 turns the chosen lights on and command 2 turns them off; neither path checks
        // armed partitions.
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Lights_On")
        sendRequestForLights(lightIds, 3)
    }

    override fun onTurnLightsOffClickedForLightsDialog(lightIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Lights_Off")
        sendRequestForLights(lightIds, 2)
    }

    /*
        Readers
     */
    override fun onBuzzOpenClickedForReadersDialog(itemId: Int) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Buzz_Open")

        // Buzz-open, reader unlock, garage open and lock unlock all stop here when any partition
        // is armed, and the view gets the armed-partition dialog instead of a request.
        if (allPartitionsDisarmed(73, arrayListOf(itemId), isBuzzOpenRequest = true))
            sendBuzzOpenRequestForPartition(itemId)
    }

    override fun onUnlockClickedForReadersDialog(readerIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("AC_Unlock")

        if (allPartitionsDisarmed(73, readerIds, isBuzzOpenRequest = false))
            sendRequestForReaders(readerIds, 3)
    }

    override fun onLockClickedForReadersDialog(readerIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("AC_Lock")

        // Lock, close and arming actions go straight to the request without the armed-partition
        // check.
        sendRequestForReaders(readerIds, 2)
    }

    /*
        Garage doors
     */
    override fun onOpenGarageDoorsClickedForGarageDoorsDialog(garageDoorIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Garage_Open")

        if (allPartitionsDisarmed(36, garageDoorIds, isBuzzOpenRequest = false))
            sendRequestForGarageDoors(garageDoorIds, 3)
    }

    override fun onCloseGarageDoorsClickedForGarageDoorsDialog(garageDoorIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Garage_Close")

        sendRequestForGarageDoors(garageDoorIds, 2)
    }

    /*
        Locks
     */
    override fun onLockLocksClickedForLocksDialog(lockIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Lock")

        // Command 2 locks and 3 unlocks, the same values deviceIsActive and deviceIsInactive read
        // back as engaged and disengaged statuses.
        sendRequestForLocks(lockIds, 2)
    }

    override fun onUnlockLocksClickedForLocksDialog(lockIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Unlock")

        if (allPartitionsDisarmed(21, lockIds, isBuzzOpenRequest = false))
            sendRequestForLocks(lockIds, 3)
    }

    /*
        Partitions
     */
    override fun onArmStayClickedForArmingDialog(selectedPartitionIds: ArrayList<Int>) {
        // Arming also records the target state in partitionCommands, so handlePartitionsResponse
        // can show a toast when each partition reaches it.
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Arm_Stay")

        sendRequestForPartition(selectedPartitionIds, ArmingStateEnum.ARM_STAY)
    }

    override fun onArmAwayClickedForArmingDialog(selectedPartitionIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Arm_Away")

        sendRequestForPartition(selectedPartitionIds, ArmingStateEnum.ARM_AWAY)
    }

    override fun onDisarmClickedForArmingDialog(selectedPartitionIds: ArrayList<Int>) {
        ADCAnalyticsUtilsActions.logDoorbellCallScreenEvent("Disarm")

        sendRequestForPartition(selectedPartitionIds, ArmingStateEnum.DISARM)
    }

    override fun disarmThenOpenTheSelectedItems(selectedPartitionIds: ArrayList<Int>, type: Int, selectedIds: ArrayList<Int>, isBuzzOpenRequest: Boolean) {
        // The disarm request is sent and the open request follows at once; nothing here waits for
        // the disarm to be confirmed.
        sendRequestForPartition(selectedPartitionIds, ArmingStateEnum.DISARM)
        openTheSelectedItems(type, selectedIds, isBuzzOpenRequest)
    }

    override fun openTheSelectedItems(type: Int, selectedIds: ArrayList<Int>, isBuzzOpenRequest: Boolean) {
        // Type 73 picks buzz-open or unlock from the flag. Both the 73 buzz-open and the 108
        // branches act on selectedIds.first(), which throws on an empty list, so those calls need
        // at least one id. Any other type sends nothing.
        when (type) {
            36 ->
                sendRequestForGarageDoors(selectedIds, 3)
            21 ->
                sendRequestForLocks(selectedIds, 3)
            73 ->
                if (isBuzzOpenRequest)
                    sendBuzzOpenRequestForPartition(selectedIds.first())
                else
                    sendRequestForReaders(selectedIds, 3)
            108 ->
                sendIntercomBuzzOpenRequestForPartition(selectedIds.first())
        }
        // Lights have no open action
    }

    /*
        Butterfly Readers
     */
    override fun onIntercomBuzzOpenClickedForReadersDialog(itemId: Int) {
        // Intercom buzz-open logs through the intercom logger, skips the armed-partition check and
        // records no pending command.
        intercomAnalyticsLogger.logBuzzOpenPressed()

        sendIntercomBuzzOpenRequestForPartition(itemId)
    }

    override fun bmxDidRegister(deviceId: Int, callGuid: String, success: Boolean) {
        // A failed registration logs and closes the view without reporting any call status.
        if (!success) {
            BaseLogger.e("Butterfly Register Operation failed.")
            view?.finishView()
            return
        }

        // On success the server is told the call is active; a null client skips the update.
        client?.sendUpdateButterflyMXCallStatusRequest(deviceId, callGuid, "IsActive")
    }

    override fun bmxDidCompleteInvitation(deviceId: Int, callGuid: String) {
        // The flag is set before acceptance is reported, and from then on onSIPStreamStop sends
        // nothing.
        bmxDidCompleteInvitation = true

        client?.sendUpdateButterflyMXCallStatusRequest(deviceId, callGuid, "CallAccepted")
    }

    override fun bmxDidFinished() {
        view?.finishView()
    }

    override fun onSIPStreamStop(deviceId: Int, callGuid: String) {
        // A stream that stops before the invitation completes is reported as ended; after
        // acceptance nothing is sent.
        if (!bmxDidCompleteInvitation) {
            client?.sendUpdateButterflyMXCallStatusRequest(deviceId, callGuid, "CallEnded")
        }
    }

    /*
        Exception popups
     */

    private fun allPartitionsDisarmed(type: Int, selectedIds: ArrayList<Int>, isBuzzOpenRequest: Boolean): Boolean {
        // Armed means stay, away or night as judged by deviceIsActive; disarmed and unknown
        // partitions do not block the action.
        val armedPartitions = getArmedPartitions()

        return if (armedPartitions.isEmpty()){
            true
        } else {
            // The dialog receives the type, ids and buzz flag, the same parameters that
            // disarmThenOpenTheSelectedItems and openTheSelectedItems take.
            view?.showArmedPartitionsDialog(type, armedPartitions, selectedIds, isBuzzOpenRequest)

            false
        }
    }

    private fun hasSelectedIds(type: Int, selectedIds: ArrayList<Int>?): Boolean {
        // Null and empty lists are treated alike: the must-select dialog is shown for the type and
        // no request goes out.
        return if (selectedIds == null || selectedIds.isEmpty()) {
            view?.showMustSelectItemsDialog(type)

            false
        } else {
            true
        }
    }

    /*
        Requests Sending
     */

    private fun sendBuzzOpenRequestForPartition(itemId: Int) {
        // The single id is wrapped in a list to reuse the type-73 selection check before the
        // buzz-open request.
        if (hasSelectedIds(73, arrayListOf(itemId))) {
            client?.sendReaderBuzzOpenRequest(itemId)
        }
    }

    private fun sendRequestForPartition(selectedIds: ArrayList<Int>, armingStateEnum: ArmingStateEnum) {
        if (hasSelectedIds(18, selectedIds)) {
            // The command is recorded before the request is sent, so any later response can
            // already be matched against it.
            updatePartitionSentCommands(selectedIds, armingStateEnum)

            client?.sendArmingRequest(selectedIds, armingStateEnum)
        }
    }

    private fun sendRequestForLocks(selectedLocks: ArrayList<Int>, command: Int) {
        if (hasSelectedIds(21, selectedLocks)) {
            updateSentCommands(selectedLocks, 21, command)

            client?.sendLockRequest(selectedLocks, command)
        }
    }

    private fun sendRequestForGarageDoors(selectedIds: ArrayList<Int>, command: Int) {
        if (hasSelectedIds(36, selectedIds)) {
            updateSentCommands(selectedIds, 36, command)

            client?.sendGarageDoorRequest(selectedIds, command)
        }
    }

    private fun sendRequestForReaders(selectedIds: ArrayList<Int>, command: Int) {
        if (hasSelectedIds(73, selectedIds)) {
            updateSentCommands(selectedIds, 73, command)

            client?.sendReaderRequest(selectedIds, command)
        }
    }

    private fun sendRequestForLights(lightIds: ArrayList<Int>, command: Int) {
        if (hasSelectedIds(28, lightIds)) {
            // Ids with no matching light in the stored list are dropped, and the request carries
            // light objects, not ids.
            val lightItems = getLightItemsForSelectedIds(lightIds)
            // Marks the selected lights with the requested state before the server answers, so
            // getLightStatus reports on or off for them right away.
            updateLightsSentCommands(lightItems, command)

            client?.sendLightRequest(lightItems)
        }
    }

    private fun sendIntercomBuzzOpenRequestForPartition(itemId: Int) {
        // Unlike the other send methods, this one has no selection check and records no command.
        client?.sendBuzzOpenButterflyMXReaderRequest(itemId)
    }

    /*
        Status views Updating
     */

    private fun getDesiredStateForType(type: Int, itemId: Int): Int {
        // Returns the state the polling manager expects the item to reach. Intercom readers being
        // polled for buzz-open give 123, a value arePollingToOpen counts as opening, and unknown
        // types give 0.
        return when (type) {
            21 -> uberPollingManager.getDesiredLockState(itemId)
            73 -> AccessControlUtils.getDesiredReaderStateIncludingBuzzOpen(uberPollingManager, itemId)
            36 -> uberPollingManager.getDesiredGarageDoorState(itemId)
            18 -> uberPollingManager.getDesiredPartitionState(itemId).value
            108 -> {
                if(uberPollingManager.pollingButterflyMXBuzzOpenReaderIds.contains(itemId)) {
                    123
                } else {
                    uberPollingManager.getDesiredReaderState(itemId)
                }
            }
            else -> 0
        }
    }

    private fun getPollingIdsForType(type: Int): Set<Int> {
        // Ids currently being polled for the type; readers go through AccessControlUtils, intercom
        // readers include only the buzz-open set, and unknown types get an empty set.
        return when (type) {
            21 -> uberPollingManager.pollingLockIds
            73 -> AccessControlUtils.getPollingIds(uberPollingManager)
            36 -> uberPollingManager.pollingGarageDoorIds
            18 -> uberPollingManager.pollingPartitionIds
            108 -> uberPollingManager.pollingButterflyMXBuzzOpenReaderIds
            else -> HashSet()
        }
    }

    private fun arePollingToOpen(type: Int, pollingIds: Set<Int>): Pair<Boolean, Int> {
        // status is overwritten for each id, and any() stops at the first match, so on a true
        // result it holds the matching id's desired state. Example: ids 5 then 9 with desired
        // states 2 and 3 give Pair(true, 3) after checking 9.
        var status = 0
        val isPollingOpen = if (pollingIds.isNotEmpty()) {
            pollingIds.any { id ->
                status = getDesiredStateForType(type, id)

                // Desired states that open, unlock or disarm
                listOf(3, 3523, 123, ArmingStateEnum.DISARM.value)
                        .contains(status)
            }
        } else {
            false
        }

        return Pair(isPollingOpen, status)
    }

    private fun arePollingToClose(type: Int, pollingIds: Set<Int>): Pair<Boolean, Int> {
        // Mirrors arePollingToOpen with the closing values, 2 and the three armed states; it is
        // consulted only when no polled item is opening.
        var status = 0
        val isPollingClose = if (pollingIds.isNotEmpty()) {
            pollingIds.any { id ->
                status = getDesiredStateForType(type, id)

                listOf(2, ArmingStateEnum.ARM_STAY.value, ArmingStateEnum.ARM_AWAY.value, ArmingStateEnum.ARM_NIGHT.value)
                        .contains(status)
            }
        } else {
            false
        }

        return Pair(isPollingClose, status)
    }

    /**
     * Picks the button drawing in priority order: hide when the type has no items, use the light
     * grouping for lights, then show any polled item opening, then any polled item closing, and
     * otherwise the settled states of the stored items.
     */
    private fun updateViewWithStatusForItem(type: Int) {
        if (!hasItemOfType(type)) {
            view?.hideButtonForType(type)
            return
        }

        if (type == 28) {
            updateViewWithLightsStatus()
            return
        }

        // An empty polling set becomes null so both polling checks are skipped.
        val pollingIds = getPollingIdsForType(type).let {
            if (it.isEmpty()) null else it
        }

        if (pollingIds != null) {
            arePollingToOpen(type, pollingIds).let {
                if (it.first) {
                    // Polling state wins over stored statuses, and an opening target wins over a
                    // closing one when both are being polled.
                    updateViewPollingState(Pair(type, it.second))
                    return
                }
            }

            arePollingToClose(type, pollingIds).let {
                if (it.first) {
                    updateViewPollingState(Pair(type, it.second))
                    return
                }
            }
        }

        checkNonPollingItems(type)
    }

    private fun hasItemOfType(type: Int): Boolean {
        return types.contains(type)
    }

    private fun getItemsForType(type: Int): ArrayList<out MultiStateItem> {
        // A missing type yields an empty list rather than null.
        return itemTypes.getOrElse(type) { ArrayList() }
    }

    private fun checkNonPollingItems(type: Int) {
        val itemsForType = getItemsForType(type)

        // Example: locks with statuses 2, 2 and 3 are neither all engaged, all disengaged nor all
        // unknown, so getLeastSecureStateFor returns Pair(1, 3) and the button shows one item in
        // status 3.
        when {
            // A single item shows its own status with a count of 1, whatever its type.
            itemsForType.size == 1 ->
                view?.updateItemButtonImageAndStatus(type, 1, itemsForType.first().itemStatus, false, true, true)

            // Multiple partitions
            type == 18 -> checkPartitionStates()

            // Multiple items of any other type
            allEngaged(type) || allDisengaged(type) || allUnknown(type) -> updateViewForAllInState(Pair(type, itemsForType.first().itemStatus))

            else -> getLeastSecureStateFor(type)?.let { updateViewSomeInState(Triple(type, it.first, it.second)) }
        }
    }

    private fun updateViewWithLightsStatus() {
        // A lone light shows its itemStatus directly; the grouping below uses getLightStatus
        // instead.
        if (lights.size == 1) {
            view?.updateItemButtonImageAndStatus(28, 1, lights.first().itemStatus, false, true, true)
            return
        }

        val lightsSetToOn = ArrayList<LightItem>()
        val lightsSetToOff = ArrayList<LightItem>()
        val lightsUnknown = ArrayList<LightItem>()
        val lightsPending = ArrayList<LightItem>()

        // getLightStatus yields only 3, 2, 0 or 30, so every light falls into exactly one bucket.
        for (light in lights) {
            when (getLightStatus(light)) {
                3 -> lightsSetToOn.add(light)
                2 -> lightsSetToOff.add(light)
                0 -> lightsUnknown.add(light)
                30 -> lightsPending.add(light)
            }
        }

        // Buckets are checked in the order on, unknown, pending, off, and the first non-empty one
        // decides. Example: four lights with one on and three off give Triple(1, MIXED_STATE_ON,
        // false); four lights all on give Triple(-1, ALL_ON, true).
        if (lightsSetToOn.isNotEmpty()) {
            updateViewForLightGroup(Triple(
                    if (lights.size == lightsSetToOn.size) -1 else lightsSetToOn.size,
                    if (lights.size == lightsSetToOn.size) DoorbellLightState.ALL_ON.value else DoorbellLightState.MIXED_STATE_ON.value,
                    lights.size == lightsSetToOn.size
            ))
            return
        }

        // The unknown and pending groups both show NO_STATE and differ only in the count passed.
        if (lightsUnknown.isNotEmpty()) {
            updateViewForLightGroup(Triple(
                    if (lights.size == lightsUnknown.size) -1 else lightsUnknown.size,
                    DoorbellLightState.NO_STATE.value,
                    lights.size == lightsUnknown.size
            ))
            return
        }

        if (lightsPending.isNotEmpty()) {
            updateViewForLightGroup(Triple(
                    if (lights.size == lightsPending.size) -1 else lightsPending.size,
                    DoorbellLightState.NO_STATE.value,
                    lights.size == lightsPending.size
            ))
            return
        }

        // All / Partial Off
        updateViewForLightGroup(Triple(
                if (lights.size == lightsSetToOff.size) -1 else lightsSetToOff.size,
                if (lights.size == lightsSetToOff.size) DoorbellLightState.ALL_OFF.value else DoorbellLightState.MIXED_STATE_OFF.value,
                lights.size == lightsSetToOff.size
        ))
    }

    private fun checkPartitionStates() {
        when {
            // Identical arming states show that state for the whole group. Mixed armed states,
            // such as one stay and one away, pass allEngaged and are shown as ARM_AWAY; any
            // disarmed or unknown partition sends the check on to getLeastSecureStateFor.
            partitions.all { it.armingState == partitions.first().armingState } ->
                updateViewForAllInState(Pair(18, partitions.first().armingState.value))
            allEngaged(18) ->
                updateViewForAllInState(Pair(18, ArmingStateEnum.ARM_AWAY.value))
            else -> getLeastSecureStateFor(18)?.let {
                updateViewSomeInState(Triple(18, it.first, it.second))
            }
        }
    }

    /**
     * Ranks the groups inactive first, then active, then pending or unknown, and returns the size
     * of the first non-empty group with its first item's itemStatus. Returns null when the type
     * has no items. Example: one disarmed and two armed partitions give Pair(1, the disarmed
     * item's itemStatus).
     */
    private fun getLeastSecureStateFor(type: Int): Pair<Int, Int>? {
        val activeItems = ArrayList<MultiStateItem>()
        val inactiveItems = ArrayList<MultiStateItem>()
        val pendingOrUnknownItems = ArrayList<MultiStateItem>()

        itemTypes[type]?.let {
            populateItemsStatusList(it, activeItems, inactiveItems, pendingOrUnknownItems)
        }

        return when {
            inactiveItems.isNotEmpty() -> Pair(inactiveItems.size, inactiveItems.first().itemStatus)
            activeItems.isNotEmpty() -> Pair(activeItems.size, activeItems.first().itemStatus)
            pendingOrUnknownItems.isNotEmpty() -> Pair(pendingOrUnknownItems.size, pendingOrUnknownItems.first().itemStatus)
            else -> null
        }
    }

    private fun updateViewForAllInState(pair: Pair<Int, Int>) {
        // Passes -1 as the count for the whole group, as the light grouping does when every light
        // matches.
        view?.updateItemButtonImageAndStatus(pair.first, -1, pair.second, false, true, true)
    }

    private fun updateViewSomeInState(triple: Triple<Int, Int, Int>) {
        // Differs from updateViewForAllInState in passing a real count and false as the fifth
        // argument.
        view?.updateItemButtonImageAndStatus(triple.first, triple.second, triple.third, false, false, true)
    }

    private fun getArmedPartitions(): ArrayList<ArmingStateItem> {
        // Returns a new list of the partitions that are armed stay, away or night; it is empty
        // when none are armed or none are stored.
        return ArrayList(partitions.filter {
            deviceIsActive(it)
        })
    }

    private fun getLightItemsForSelectedIds(lightIds: ArrayList<Int>): List<LightItem> {
        return lights.filter {
            lightIds.contains(it.lightId)
        }
    }

    private fun updateViewPollingState(pair: Pair<Int, Int>) {
        // Polling draws also pass -1 as the count, with true as the fourth argument and false as
        // the fifth.
        view?.updateItemButtonImageAndStatus(pair.first, -1, pair.second, true, false, true)
    }

    private fun updateViewForLightGroup(triple: Triple<Int, Int, Boolean>) {
        // The same flag fills the fifth and sixth arguments, so both are true only when every
        // light is in the chosen bucket.
        view?.updateItemButtonImageAndStatus(28, triple.first, triple.second, false, triple.third, triple.third)
    }

    /**
     * Lights
     */
    private fun setLights(list: ArrayList<LightItem>?) {
        // itemTypes gets a new list holding the same item objects, so a later clear of lights
        // leaves the map entry intact. On empty input, this copies whatever lights still holds.
        clearAndAddAll(lights, 28, list)
        itemTypes[28] = ArrayList(lights)
    }

    /**
     * Reader
     */
    private fun setReaders(list: ArrayList<ReaderItem>?) {
        clearAndAddAll(readers, 73, list)
        itemTypes[73] = ArrayList(readers)
    }

    /**
     *  Garage doors
     */
    private fun setGarageDoors(list: ArrayList<GarageDoorItem>?) {
        clearAndAddAll(garageDoors, 36, list)
        itemTypes[36] = ArrayList(garageDoors)
    }

    /**
     *  Locks
     */
    private fun setLocks(list: ArrayList<LockItem>?) {
        clearAndAddAll(locks, 21, list)
        itemTypes[21] = ArrayList(locks)
    }

    /**
     *  Partitions
     */
    private fun setPartitions(list: ArrayList<ArmingStateItem>?) {
        clearAndAddAll(partitions, 18, list)
        itemTypes[18] = ArrayList(partitions)
    }

    /**
     *  Intercom Readers
     */
    private fun setIntercomReaders(list: ArrayList<ReaderItem>?) {
        clearAndAddAll(intercomReaders, 108, list)
        itemTypes[108] = ArrayList(intercomReaders)
    }

    private fun <E> clearAndAddAll(targetList: MutableList<E>, type: Int, newList: List<E>?) {
        // Null and empty lists both remove the type from types and return before touching
        // targetList, so targetList keeps its earlier items.
        if (newList.isNullOrEmpty()) {
            if (types.contains(type))
                types.remove(type)

            return
        } else if (!types.contains(type)) {
            types.add(type)
        }

        // ArrayList equality compares elements in order, so a new list equal to the stored one
        // leaves targetList unchanged.
        if (targetList != newList) {
            targetList.clear()
            targetList.addAll(newList)
        }
    }

    private fun updateLightsSentCommands(lightItemList: List<LightItem>, commandSent: Int) {
        for (lightItem in lightItemList) {
            // Command 3 marks the light on and any other command marks it off; isLightStateSet
            // lets getLightStatus trust this local value before the server reports a status.
            lightItem.lightOnState = commandSent == 3
            lightItem.isLightStateSet = true
        }
    }

    private fun getLightStatus(lightItem: LightItem): Int {
        // A light with a server status or a locally set state gives 3 for on and 2 for off.
        // Otherwise a negative lastCommand gives 30, which the grouping treats as pending, and any
        // other value gives 0 for unknown.
        return if (lightItem.hasStatus() || lightItem.isLightStateSet) {
            if (lightItem.lightOnState) 3 else 2
        } else {
            if (lightItem.lastCommand < 0) 30 else 0
        }
    }

    private fun updateCustomerPermissions() {
        view?.onDoorbellItemPermissionUpdated(28, hasSufficientPermissions(LightsInAppWritePermissionsChecker()))

        val hasDoorWritePermission = hasWritePermission(PermissionEnum.ACCESS_CONTROL_DOORS)
        // Together the two flags reduce to having ACCESS_CONTROL write permission: without doors
        // permission the first flag needs it, and with doors permission the second one does.
        val hasOnlyAccessControlWritePermission = !hasDoorWritePermission && hasWritePermission(PermissionEnum.ACCESS_CONTROL)
        val hasBothWritePermissions = hasWritePermission(PermissionEnum.ACCESS_CONTROL_DOORS) && hasWritePermission(PermissionEnum.ACCESS_CONTROL)
        view?.onDoorbellItemPermissionUpdated(73, hasOnlyAccessControlWritePermission || hasBothWritePermissions)

        view?.onDoorbellItemPermissionUpdated(36, hasWritePermission(PermissionEnum.GARAGE_DOORS))

        view?.onDoorbellItemPermissionUpdated(21, hasSufficientPermissions(LocksInAppWritePermissionsChecker()))

        view?.onDoorbellItemPermissionUpdated(18, hasWritePermission(PermissionEnum.REMOTE_ARMING))

        val permissionsChecker = IntercomWritePermissionsChecker()
        // Intercom permission is checked through mMsaManager rather than the unqualified helper
        // used for lights and locks.
        view?.onDoorbellItemPermissionUpdated(108, mMsaManager.hasSufficientPermissions(permissionsChecker))
    }

    private fun allEngaged(type: Int): Boolean {
        val items = itemTypes[type]
        // A missing or empty type returns false, so an absent group never counts as being all in
        // one state; the same holds for allDisengaged and allUnknown.
        return !items.isNullOrEmpty() && items.all { deviceIsActive(it) }
    }

    private fun allDisengaged(type: Int): Boolean {
        val items = itemTypes[type]
        return !items.isNullOrEmpty() && items.all { deviceIsInactive(it) }
    }

    private fun allUnknown(type: Int): Boolean {
        val items = itemTypes[type]
        return !items.isNullOrEmpty() && items.all { deviceIsUnknown(it) }
    }

    /**
     * For readers, garage doors and locks, status 2 counts as engaged, the value sent by the lock,
     * close and reader-lock actions.
     */
    private fun deviceIsActive(item: MultiStateItem): Boolean {
        return when (item) {
            is LightItem -> item.lightOnState
            is ReaderItem, is GarageDoorItem, is LockItem -> item.itemStatus == 2
            is ArmingStateItem -> item.armingState == ArmingStateEnum.ARM_STAY
                    || item.armingState == ArmingStateEnum.ARM_AWAY
                    || item.armingState == ArmingStateEnum.ARM_NIGHT
            else -> false
        }
    }

    private fun deviceIsInactive(item: MultiStateItem): Boolean {
        // A light counts as inactive whenever it is not on, even if it has no known status.
        return when (item) {
            is LightItem -> !item.lightOnState
            is ReaderItem, is GarageDoorItem, is LockItem -> item.itemStatus == 3
            is ArmingStateItem -> item.armingState == ArmingStateEnum.DISARM
            else -> false
        }
    }

    private fun deviceIsUnknown(item: MultiStateItem): Boolean {
        // A light is unknown only when it is off, has no server status and has no locally set
        // state.
        return when (item) {
            is LightItem -> !(item.lightOnState || item.hasStatus() || item.isLightStateSet)
            is ReaderItem, is GarageDoorItem, is LockItem -> item.itemStatus == 0
            is ArmingStateItem -> item.armingState == ArmingStateEnum.UNKNOWN
            else -> false
        }
    }

    /**
     * Active is tested before inactive, so an item matching both goes to activeItems; items
     * matching neither, unknown ones included, go to otherItems.
     */
    private fun populateItemsStatusList(items: ArrayList<out MultiStateItem>?,
                                        activeItems: ArrayList<MultiStateItem>,
                                        inactiveItems: ArrayList<MultiStateItem>,
                                        otherItems: ArrayList<MultiStateItem>) {
        if (items != null) {
            for (item in items) {
                when {
                    deviceIsActive(item) -> activeItems.add(item)
                    deviceIsInactive(item) -> inactiveItems.add(item)
                    else -> otherItems.add(item)
                }
            }
        }
    }

    private fun updateSentCommands(selectedIds: ArrayList<Int>, type: Int, command: Int) {
        // Partitions use updatePartitionSentCommands and lights keep their state on the items, so
        // neither is handled here; any other unlisted type is ignored.
        when (type) {
            // A newer command for the same id replaces the older one, so only the latest command
            // is matched against responses.
            21 -> for (id in selectedIds) lockCommands[id] = command
            36 -> for (id in selectedIds) garageDoorCommands[id] = command
            73 -> for (id in selectedIds) readerCommands[id] = command
            108 -> for (id in selectedIds) intercomReaderCommands[id] = command
        }
    }

    private fun updatePartitionSentCommands(selectedIds: ArrayList<Int>, armingStateEnum: ArmingStateEnum) {
        for (id in selectedIds) {
            // Overwrites any earlier pending arming command for the same partition.
            partitionCommands[id] = armingStateEnum
        }
    }

    companion object {
        /**
         * Current items per type as last stored; these lists outlive any single presenter instance
         * because they live in the companion object.
         */
        private val lights = ArrayList<LightItem>()
        private val readers = ArrayList<ReaderItem>()
        private val garageDoors = ArrayList<GarageDoorItem>()
        private val locks = ArrayList<LockItem>()
        private val partitions = ArrayList<ArmingStateItem>()
        // Item types: 18 partitions, 21 locks, 28 lights, 36 garage doors, 73 readers, 108 intercom readers
        private val types = ArrayList<Int>()
        private val intercomReaders = ArrayList<ReaderItem>()

        /**
         * Maps each present type to a copy of its item list, for the generic state checks that
         * work on MultiStateItem.
         */
        private val itemTypes = LinkedHashMap<Int, ArrayList<MultiStateItem>>()

        // Latest command sent to each device, keyed by item id; used to show a toast once the device reaches that state
        private val readerCommands = HashMap<Int, Int>()
        private val garageDoorCommands = HashMap<Int, Int>()
        private val lockCommands = HashMap<Int, Int>()
        private val intercomReaderCommands = HashMap<Int, Int>()
        private val partitionCommands = HashMap<Int, ArmingStateEnum>()
    }

}
