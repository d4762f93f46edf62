/*
 * Describes the reorderable dealer card, type 20. It is gated by MyDealerPortalPermissionsChecker
 * and shown through CardMyDealer. It reports data unconditionally.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class MyDealerDashboardCard : ReorderableCard {
    override fun getCardTypeEnum(): Int = 20
    override fun getCardTitleResource(): Int = R.string.main_dealer_card_title

    override fun getPermissionsChecker(): PermissionsChecker {
        return MyDealerPortalPermissionsChecker()
    }

    /**
     * T is nullable here, so even a null response returns true.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean = true

    /**
     * The base response class is named rather than a specific one; this card's data check does not
     * depend on it.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = BaseResponse::class.java

    override fun provideFragment(): AlarmCardFragment {
        return CardMyDealer()
    }

    override fun getTag(): String {
        return CardMyDealer::class.java.canonicalName
    }

    override fun getContainerId(): Int {
        return R.id.dash_card_my_dealer
    }

    override fun getContainerParentId(): Int {
        return R.id.my_dealer_dash_card_root
    }
}
