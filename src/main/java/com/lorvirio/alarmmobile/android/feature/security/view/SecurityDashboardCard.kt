/*
 * Describes the security card to the reorderable dashboard. It names the response type the card
 * consumes and decides whether that data is worth showing. It also supplies the arming permission
 * checker, the layout slots, the title and the CardSecurityFragment that renders the card.
 */
package com.lorvirio.alarmmobile.android.feature.security.view

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class SecurityDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse>? = GetSecuritySystemListResponse::class.java

    /**
     * The card counts as having data only for a GetSecuritySystemListResponse with at least one
     * arming state. A null or other response type gives false.
     */
    override fun <T : BaseResponse> cardHasData(response: T?): Boolean {
        return if (response is GetSecuritySystemListResponse) {
            response.armingStateItems.isNotEmpty()
        } else {
            false
        }
    }

    override fun getPermissionsChecker(): PermissionsChecker = ArmingPermissionsChecker()

    /**
     * The tag is taken from the same fragment class that provideFragment creates, so both stay in
     * step if that class is renamed.
     */
    override fun getTag(): String? = CardSecurityFragment::class.java.canonicalName

    override fun getContainerId(): Int = R.id.card_system_arming

    override fun getContainerParentId(): Int = R.id.layout_linear_cards

    override fun getCardTitleResource(): Int = R.string.menu_security

    override fun getCardTypeEnum(): Int = 0

    /**
     * A new fragment instance is created on each call.
     */
    override fun provideFragment(): AlarmCardFragment {
        return CardSecurityFragment()
    }
}
