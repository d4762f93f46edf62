package com.lorvirio.alarmmobile.android.feature.enterprise.presenter

import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView

/**
 * Receives the selections made in the system group menu.
 */
interface SystemGroupMenuClickListener {
    /**
     * Indices address the group list and the unit within that group, matching the order the menu
     * was built from.
     */
    fun onUnitClicked(
        systemGroupMenuView: SystemMenuView?, groupIndex: Int, unitIndex: Int
    )

    fun onGroupSummaryClicked(
        systemGroupMenuView: SystemMenuView?, position: Int
    )

    fun onOtherUnitClicked(
        systemGroupMenuView: SystemMenuView?, position: Int
    )
}
