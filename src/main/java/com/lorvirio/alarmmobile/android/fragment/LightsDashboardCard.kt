/*
 * Describes the reorderable lights card, type 3. It is gated by the in-app lights read permission
 * checker, fed by GetLightsListResponse and shown through CardLightsFragment. Data depends on the
 * response's dashboard light group.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse

class LightsDashboardCard : ReorderableCard {
    override fun getCardTypeEnum(): Int = 3
    override fun getCardTitleResource(): Int = R.string.menu_lights

    override fun getPermissionsChecker(): PermissionsChecker {
        return LightsInAppReadPermissionsChecker()
    }

    override fun <T : BaseResponse> cardHasData(response: T): Boolean {
        // The type check comes first, so doesDashboardLightGroupItemHaveData is called only on a
        // GetLightsListResponse; any other type gives false.
        return (response is GetLightsListResponse
            && response.doesDashboardLightGroupItemHaveData())
    }

    /**
     * Matches the type that cardHasData accepts.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = GetLightsListResponse::class.java

    override fun provideFragment(): AlarmCardFragment {
        return CardLightsFragment()
    }

    override fun getTag(): String {
        return CardLightsFragment::class.java.canonicalName
    }

    override fun getContainerId(): Int {
        return R.id.dash_card_lights
    }

    override fun getContainerParentId(): Int {
        return R.id.lights_dash_card_root
    }
}
