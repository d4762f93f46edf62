/*
 * Describes the reorderable irrigation card, type 19. It is gated by IrrigationPermissionsChecker,
 * fed by GetIrrigationDetailsResponse and shown through CardIrrigationFragment in the irrigation
 * container.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.IrrigationPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse

class IrrigationDashboardCard : ReorderableCard {
    override fun getCardTypeEnum(): Int = 19
    override fun getCardTitleResource(): Int = R.string.menu_irrigation

    override fun getPermissionsChecker(): PermissionsChecker {
        return IrrigationPermissionsChecker()
    }

    /**
     * Returns true without inspecting the response, so even a response of another type counts as
     * data.
     */
    override fun <T : BaseResponse> cardHasData(response: T): Boolean = true

    /**
     * Only this data class is named; cardHasData does not verify that the response actually has
     * it.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = GetIrrigationDetailsResponse::class.java

    override fun provideFragment(): AlarmCardFragment {
        return CardIrrigationFragment()
    }

    override fun getTag(): String {
        return CardIrrigationFragment::class.java.canonicalName
    }

    override fun getContainerId(): Int {
        return R.id.dash_card_irrigation
    }

    override fun getContainerParentId(): Int {
        return R.id.irrigation_dash_card_root

    }
}
