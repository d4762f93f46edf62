package com.lorvirio.alarmmobile.android.feature.doorbell.presenter

import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClient
import com.lorvirio.alarmmobile.android.feature.doorbell.view.DoorbellItemsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

import java.util.ArrayList

/**
 * Presenter for the doorbell item controls; the view calls it back through DoorbellItemsView.
 */
interface DoorbellItemsPresenter : AlarmPresenter<DoorbellItemsView, DoorbellItemsClient> {

    fun updateDoorbellAssociatedItems()

    //Status callbacks
    fun bmxDidFinished()

    /**
     * A false success flag marks a failed registration; deviceId and callGuid come with it either
     * way.
     */
    fun bmxDidRegister(deviceId: Int, callGuid: String, success: Boolean)

    fun onSystemOverviewClicked()

    /**
     * type picks the item category and itemId the button that was pressed.
     */
    fun onPopupButtonClicked(type: Int, itemId: Int)

    fun onShowingCallButtons()

    //Callbacks for types and overflow menus:
    fun onArmAwayClickedForArmingDialog(partitionIds: ArrayList<Int>)

    fun onArmStayClickedForArmingDialog(partitionIds: ArrayList<Int>)

    fun onDisarmClickedForArmingDialog(partitionIds: ArrayList<Int>)

    fun onOpenGarageDoorsClickedForGarageDoorsDialog(itemIds: ArrayList<Int>)

    fun onCloseGarageDoorsClickedForGarageDoorsDialog(itemIds: ArrayList<Int>)

    fun onIntercomBuzzOpenClickedForReadersDialog(itemId: Int)

    fun onUnlockClickedForReadersDialog(itemIds: ArrayList<Int>)

    fun onLockClickedForReadersDialog(itemIds: ArrayList<Int>)

    fun onBuzzOpenClickedForReadersDialog(itemId: Int)

    fun onUnlockLocksClickedForLocksDialog(itemIds: ArrayList<Int>)

    fun onLockLocksClickedForLocksDialog(itemIds: ArrayList<Int>)

    fun onTurnLightsOnClickedForLightsDialog(itemIds: ArrayList<Int>)

    fun onTurnLightsOffClickedForLightsDialog(itemIds: ArrayList<Int>)

    /**
     * isBuzzOpenRequest lets readers take the buzz open path instead of the plain open.
     */
    fun openTheSelectedItems(type: Int, itemIds: ArrayList<Int>, isBuzzOpenRequest: Boolean)

    /**
     * Disarms the listed partitions, then runs the open action for the given items of that type.
     */
    fun disarmThenOpenTheSelectedItems(partitionIds: ArrayList<Int>, type: Int, itemIds: ArrayList<Int>, isBuzzOpenRequest: Boolean)

    fun bmxDidCompleteInvitation(deviceId: Int, callGuid: String)

    /**
     * deviceId and callGuid name the call whose stream stopped.
     */
    fun onSIPStreamStop(deviceId: Int, callGuid: String)
}
