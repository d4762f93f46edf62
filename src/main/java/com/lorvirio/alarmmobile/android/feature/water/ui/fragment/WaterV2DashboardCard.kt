/*
 * Describes the water card to the dashboard: the response class that feeds it, its title, its
 * permission checker, the fragment and container ids that host it, and a fixed card type value.
 * The fragment class supplies both the fragment instance and the tag, so the two match.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.permission.WaterV2PermissionsChecker
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class WaterV2DashboardCard : ReorderableCard {
    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetWaterListResponse::class.java
    }

    override fun getCardTitleResource() = R.string.menu_water

    /**
     * Only a GetWaterListResponse can count as data, and only when at least one of its valve,
     * sensor or sump pump lists is non-empty. Any other response, or null, returns false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetWaterListResponse) {
            return response.waterMeterValvesList.isNotEmpty()
                    || response.waterSensorsList.isNotEmpty()
                    || response.sumpPumpsList.isNotEmpty()
        }
        return false
    }

    override fun getPermissionsChecker(): PermissionsChecker = WaterV2PermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardWaterV2Fragment()

    /**
     * The tag comes from the fragment class name, so it matches the fragment this card provides.
     */
    override fun getTag(): String = CardWaterV2Fragment::class.java.canonicalName

    override fun getContainerId(): Int = R.id.card_water_v2_fragment_container

    override fun getContainerParentId(): Int = R.id.card_water_v2_wide_container

    override fun getCardTypeEnum() = 32
}
