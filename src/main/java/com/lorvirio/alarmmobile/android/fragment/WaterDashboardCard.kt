/*
 * Configures the water dashboard card, fed by a GetWaterListResponse and gated by
 * WaterPermissionsChecker. The card has data when any of three device lists in the response has an
 * entry, and it supplies CardWaterFragment, tagged by that fragment's canonical class name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.permission.WaterPermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Implementation of the water dashboard card.
 */
class WaterDashboardCard : ReorderableCard {

    override fun getCardDataClass() = GetWaterListResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetWaterListResponse) {
            // The lists are checked in order: sump pumps, then water sensors, then water meter
            // valves, and the method returns at the first non-empty one. For example, a response
            // with only one water sensor returns true at the second check.
            val sumpPumpList: Collection<*> = response.sumpPumpsList
            if (!sumpPumpList.isNullOrEmpty()) {
                return true
            }

            val waterSensorList: Collection<*> = response.waterSensorsList
            if (!waterSensorList.isNullOrEmpty()) {
                return true
            }

            val waterShutoffList: Collection<*> = response.waterMeterValvesList
            if (!waterShutoffList.isNullOrEmpty()) {
                return true
            }
        }

        // Reached when the response is null or of another type, or when all three lists are null
        // or empty.
        return false
    }

    override fun getPermissionsChecker(): PermissionsChecker = WaterPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardWaterFragment()
    }

    override fun getTag(): String? {
        return CardWaterFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.menu_water
    }

    override fun getCardTypeEnum(): Int {
        return 10
    }

    override fun getContainerId() = R.id.water_card_container

    override fun getContainerParentId() = R.id.water_card_container_parent
}
