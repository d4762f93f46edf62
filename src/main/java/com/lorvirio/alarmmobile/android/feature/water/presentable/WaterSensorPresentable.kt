/*
 * Shows a water sensor as a multi-state dashboard entry for the water status summary. A
 * malfunction flag overrides the reported status with code 13, which getStatusOrder then ranks as
 * SENSOR_MALFUNCTION, and the issue and unknown checks follow from that status. The sensor is
 * never polled, so its desired state echoes the current status.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.MultiStateItemPresentable
import com.lorvirio.alarmmobile.android.feature.water.businessobject.WaterStatusOrderEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

class WaterSensorPresentable(
        id: Int,
        uberPollingManager: UberPollingManager,
        item: WaterSensorItem,
        params: PresentableParams
) : MultiStateItemPresentable<WaterSensorItem, BaseResourcesCollection<ResTuple>>(
        id,
        params.hasWritePermission(),
        params.onClickBehavior,
        params.onLongClickBehavior,
        params.onDialogFinishedBehavior,
        uberPollingManager,
        item,
        params.resources,
        params.isEditable), WaterStatusDevicePresentable {

    override fun getDesiredState(): Int? {
        return deviceStatus
    }

    override fun getPollingIds(): Set<Int> {
        return setOf()
    }

    /**
     * The malfunction flag the server reports for the item.
     */
    override fun isInMalfunction(): Boolean {
        return item.inMalfunction
    }

    override fun getDeviceStatus(): Int? {
        // 13 is the malfunction status
        return if (isInMalfunction()) 13 else item.itemStatus
    }

    override fun isInIssueStatus(): Boolean {
        // Depends on WaterStatusOrderEnum declaration order: every rank declared at or before
        // SENSOR_ACTIVATED counts as an issue, so reordering the enum changes the result.
        return getStatusOrder() <= WaterStatusOrderEnum.SENSOR_ACTIVATED
    }

    override fun isInUnknownStatus(): Boolean {
        // A malfunctioning sensor reports 13, not 0, so it is never unknown here even if its raw
        // status was 0.
        return deviceStatus == 0
    }

    override fun getStatusOrder(): WaterStatusOrderEnum {
        // Code 1, null and any code other than 0, 2, 3 and 13 fall to the shared UNKNOWN rank.
        return when (deviceStatus) {
            0 -> WaterStatusOrderEnum.SENSOR_UNKNOWN
            3 -> WaterStatusOrderEnum.SENSOR_ACTIVATED
            2 -> WaterStatusOrderEnum.SENSOR_DRY
            13 -> WaterStatusOrderEnum.SENSOR_MALFUNCTION
            else -> WaterStatusOrderEnum.UNKNOWN
        }
    }

    override val presentableType: Int
        get() = 1
}
