/*
 * Describes the solar card to the dashboard. It names the response type that carries the card's
 * data, decides from that response whether the card has anything to show, and supplies the
 * permission checker, the card fragment, the tag, the title and the layout ids that hold the card.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.solar.permission.SolarPermissionsChecker
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class SolarDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetDashboardResponse::class.java

    /**
     * True only for a GetDashboardResponse whose todaySolarData is not null. Any other response
     * type, or null, gives false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean =
        response is GetDashboardResponse && response.todaySolarData != null

    override fun getPermissionsChecker(): PermissionsChecker {
        return SolarPermissionsChecker()
    }

    override fun provideFragment(): AlarmCardFragment = CardSolarFragment()

    /**
     * The tag is the card fragment's canonical class name, so every instance of this card gets the
     * same tag.
     */
    override fun getTag(): String = CardSolarFragment::class.java.canonicalName

    override fun getCardTitleResource(): Int = R.string.solar_energy

    override fun getCardTypeEnum(): Int = 27

    override fun getContainerId(): Int = R.id.solar_card_container

    override fun getContainerParentId(): Int = R.id.tile_panel
}
