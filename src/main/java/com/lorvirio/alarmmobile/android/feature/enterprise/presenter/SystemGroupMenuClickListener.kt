package com.lorvirio.alarmmobile.android.feature.enterprise.presenter

import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView

/**
 * Receives the selections made in the system group menu.
 */
interface SystemGroupMenuClickListener {
    /**
     * Receives the clicked unit's id, which is its customer id, and the id of the group it is
     * listed under.
     */
    fun onUnitClicked(
        systemGroupMenuView: SystemMenuView?, customerId: Int, groupId: Int
    )

    fun onGroupSummaryClicked(
        systemGroupMenuView: SystemMenuView?, groupId: Int
    )

    fun onOtherUnitClicked(
        systemGroupMenuView: SystemMenuView?, customerId: Int
    )
}
