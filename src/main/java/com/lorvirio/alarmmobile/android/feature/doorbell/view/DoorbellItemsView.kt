package com.lorvirio.alarmmobile.android.feature.doorbell.view

import android.os.Parcelable

import com.lorvirio.alarmmobile.android.feature.doorbell.presenter.DoorbellItemsPresenter
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

import java.util.ArrayList

interface DoorbellItemsView: AlarmView<DoorbellItemsPresenter> {
    /**
     * buttonType tells which kind of item button the toast is about.
     */
    fun showItemChangedToast(itemId: Int, message: String, buttonType: Int)

    /**
     * statusText is a resource id, not literal text.
     */
    fun updateItemButtonImageAndStatus(itemId: Int, imageRes: Int, statusText: Int,
                                       isUnlocked: Boolean, isChecked: Boolean, isToggle: Boolean)

    fun shouldShowSystemButton(show: Boolean)

    /**
     * showOpenItemsButton lets the dialog offer opening items once the partitions are disarmed.
     */
    fun showArmedPartitionsDialog(itemId: Int, armingStates: ArrayList<ArmingStateItem>, partitionIds: ArrayList<Int>, showOpenItemsButton: Boolean)

    /**
     * itemIds holds Parcelable items so the list can be passed into the dialog.
     */
    fun showDoorbellDialog(itemIds: ArrayList<out Parcelable>, itemId: Int, type: Int)

    fun showMustSelectItemsDialog(type: Int)

    fun hideButtonForType(type: Int)

    fun onDoorbellItemPermissionUpdated(itemId: Int, isAllowedToUseItem: Boolean)

    fun finishView()

    fun closeToggleableFabIfNeeded()
}
