/*
 * Shows a sump pump from its server item as a multi-state dashboard entry that also feeds the
 * water status summary. The raw alert status drives everything: getStatusOrder maps it to a sort
 * rank, and the issue and unknown checks are derived from that rank or status. The pump is never
 * polled, so the desired state echoes the current status and no polling ids are reported.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.MultiStateItemPresentable
import com.lorvirio.alarmmobile.android.feature.water.businessobject.WaterStatusOrderEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class SumpPumpPresentable(
        id: Int,
        uberPollingManager: UberPollingManager,
        item: SumpPumpItem,
        params: PresentableParams
) : MultiStateItemPresentable<SumpPumpItem, BaseResourcesCollection<ResTuple>>(
        id,
        params.hasWritePermission(),
        params.onClickBehavior,
        params.onLongClickBehavior,
        params.onDialogFinishedBehavior,
        uberPollingManager,
        item,
        params.resources,
        params.isEditable), WaterStatusDevicePresentable {

    /**
     * The malfunction flag the server reports for the item.
     */
    override fun isInMalfunction(): Boolean {
        return item.inMalfunction
    }

    override fun getDeviceStatus(): Int? {
        return item.sumpPumpAlertStatus
    }

    /**
     * Echoing deviceStatus, together with the empty polling set below, means there is never a
     * pending state that differs from what the server reported.
     */
    override fun getDesiredState(): Int? {
        return deviceStatus
    }

    override fun getPollingIds(): Set<Int> {
        return setOf()
    }

    /**
     * Relies on enum declaration order: possible issue, malfunction and not running must
     * sort at or below SUMP_PUMP_POSSIBLE_ISSUE, so reordering the enum changes which statuses
     * count as issues. Offline sorts below them, beside unknown, and is not an issue.
     */
    override fun isInIssueStatus(): Boolean {
        return getStatusOrder() <= WaterStatusOrderEnum.SUMP_PUMP_POSSIBLE_ISSUE
    }

    override fun isInUnknownStatus(): Boolean {
        // Only the raw code 0 counts here; a null status or a code above 6 maps to the generic
        // UNKNOWN rank in getStatusOrder but is not reported as unknown.
        return deviceStatus == 0
    }

    override fun getStatusOrder(): WaterStatusOrderEnum {
        // Codes 0 to 6 each have a sump pump rank, so an alert status of 5 becomes
        // SUMP_PUMP_PUMP_NOT_RUNNING; null or any other code falls to the shared UNKNOWN.
        return when (deviceStatus) {
            0 -> WaterStatusOrderEnum.SUMP_PUMP_UNKNOWN
            1 -> WaterStatusOrderEnum.SUMP_PUMP_IDLE
            2 -> WaterStatusOrderEnum.SUMP_PUMP_NORMAL_OPERATION
            3 -> WaterStatusOrderEnum.SUMP_PUMP_POSSIBLE_ISSUE
            4 -> WaterStatusOrderEnum.SUMP_PUMP_PUMP_IN_MALFUNCTION
            5 -> WaterStatusOrderEnum.SUMP_PUMP_PUMP_NOT_RUNNING
            6 -> WaterStatusOrderEnum.SUMP_PUMP_OFFLINE
            else -> WaterStatusOrderEnum.UNKNOWN
        }
    }

    override val presentableType: Int
        get() = 1
}
