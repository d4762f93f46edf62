package com.lorvirio.alarmmobile.android.feature.security.view

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class SecurityDashboardCard : ReorderableCard {

    override val cardDataClass: Class<out BaseResponse>?
        get() = GetSecuritySystemListResponse::class.java

    /**
     * Any other response type, or null, counts as having no data, so the card only shows data when
     * at least one arming state is present.
     */
    override fun <T : BaseResponse> cardHasData(response: T?): Boolean {
        return if (response is GetSecuritySystemListResponse) {
            response.armingStateItems.isNotEmpty()
        } else {
            false
        }
    }

    /**
     * A new checker is created on every read.
     */
    override val permissionsChecker: PermissionsChecker
        get() = ArmingPermissionsChecker()

    override val tag: String?
        get() = CardSecurityFragment::class.java.canonicalName

    override val containerId: Int
        get() = R.id.card_system_arming

    override val containerParentId: Int
        get() = R.id.layout_linear_cards

    override val cardTitleResource: Int
        get() = R.string.menu_security

    /**
     * Card type 0 identifies this card; it must stay distinct from other cards' values.
     */
    override val cardTypeEnum: Int
        get() = 0

    override fun provideFragment(): AlarmCardFragment {
        return CardSecurityFragment()
    }
}
