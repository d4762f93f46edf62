/*
 * Configures the upsell dashboard card, fed by a GetUpsellOfferDetailsResponse and gated by
 * UpsellPermissionsChecker. It supplies CardUpsellFragment, tagged by that fragment's canonical
 * class name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.permission.UpsellPermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse

/**
 * Implementation of the upsell dashboard card.
 */
class UpsellDashboardCard : ReorderableCard {

    override fun getCardDataClass() = GetUpsellOfferDetailsResponse::class.java

    /**
     * Returns true for any argument, including null or a response of another type; the response is
     * never inspected.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return true
    }

    override fun getPermissionsChecker(): PermissionsChecker = UpsellPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardUpsellFragment()
    }

    override fun getTag(): String? {
        return CardUpsellFragment::class.java.canonicalName
    }

    /**
     * Returns 0 instead of a string resource, so this card names no title string.
     */
    override fun getCardTitleResource(): Int {
        return 0
    }

    override fun getCardTypeEnum(): Int {
        return 22
    }

    override fun getContainerId(): Int {
        return R.id.card_upsell_container
    }

    override fun getContainerParentId(): Int {
        return R.id.card_upsell_container_parent
    }
}
