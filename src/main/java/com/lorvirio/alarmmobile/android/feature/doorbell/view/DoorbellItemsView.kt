package com.lorvirio.alarmmobile.android.feature.doorbell.view

import android.os.Parcelable

import com.lorvirio.alarmmobile.android.feature.doorbell.presenter.DoorbellItemsPresenter
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

import java.util.ArrayList

interface DoorbellItemsView: AlarmView<DoorbellItemsPresenter> {
    /**
     * deviceType tells which kind of item the toast is about.
     */
    fun showItemChangedToast(deviceType: Int, itemName: String, newState: Int)

    /**
     * state is the item's status code, not a resource id.
     */
    fun updateItemButtonImageAndStatus(deviceType: Int, totalStateCount: Int, state: Int,
                                       isUberPollingRunning: Boolean, areItemsUnique: Boolean, useIcon: Boolean)

    fun shouldShowSystemButton(show: Boolean)

    /**
     * isBuzzOpenRequest comes back with the dialog's result, so readers can take the buzz open
     * path once the partitions are disarmed.
     */
    fun showArmedPartitionsDialog(itemType: Int, armedPartitions: ArrayList<ArmingStateItem>, selectedIds: ArrayList<Int>, isBuzzOpenRequest: Boolean)

    /**
     * items holds Parcelable items so the list can be passed into the dialog.
     */
    fun showDoorbellDialog(items: ArrayList<out Parcelable>, deviceType: Int, dialogType: Int)

    fun showMustSelectItemsDialog(type: Int)

    fun hideButtonForType(type: Int)

    fun onDoorbellItemPermissionUpdated(deviceType: Int, isAllowedToUseItem: Boolean)

    fun finishView()

    fun closeToggleableFabIfNeeded()
}
