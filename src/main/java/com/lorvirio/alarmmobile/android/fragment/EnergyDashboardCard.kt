/*
 * Describes the reorderable energy card, type 6. It is gated by
 * EnergyConsumptionPermissionsChecker, fed by GetDashboardResponse and shown through
 * CardEnergyFragment.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.EnergyConsumptionPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class EnergyDashboardCard : ReorderableCard {
    override fun getCardTypeEnum(): Int = 6
    override fun getCardTitleResource(): Int = R.string.energy_card_title

    override fun getPermissionsChecker(): PermissionsChecker {
        return EnergyConsumptionPermissionsChecker()
    }

    /**
     * It shares its data class with the contact-us card, so the same dashboard response feeds
     * both.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = GetDashboardResponse::class.java

    /**
     * Reports data for any response, whatever its type or contents, so data never hides this card.
     */
    override fun <T : BaseResponse> cardHasData(response: T): Boolean = true

    override fun provideFragment(): AlarmCardFragment {
        return CardEnergyFragment()
    }

    override fun getTag(): String {
        return CardEnergyFragment::class.java.canonicalName
    }

    override fun getContainerId(): Int {
        return R.id.dash_card_energy
    }

    override fun getContainerParentId(): Int {
        return R.id.energy_dash_card_root
    }
}
