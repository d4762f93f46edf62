/*
 * Describes the reorderable doorbell card, type 18. It is fed by the doorbell camera list response
 * and shown through CardDoorbellFragment in the doorbell container. Data is reported only when
 * that list has cameras.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse

class DoorbellDashboardCard : ReorderableCard {
    override fun getCardTypeEnum(): Int = 18
    override fun getCardTitleResource(): Int = R.string.doorbell

    override fun getPermissionsChecker(): PermissionsChecker = DoorbellPermissionsChecker()

    override fun <T : BaseResponse> cardHasData(response: T): Boolean {
        // Requires both the right response type and a non-empty list; for example, a
        // GetDoorbellCameraListResponse with zero cameras gives false, as does any other response
        // type.
        return (response is GetDoorbellCameraListResponse
            && response.doorbellCameraList.isNotEmpty())
    }

    /**
     * This class should match the type tested in cardHasData, which rejects all other responses.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = GetDoorbellCameraListResponse::class.java

    override fun provideFragment(): AlarmCardFragment {
        return CardDoorbellFragment()
    }

    override fun getTag(): String {
        return CardDoorbellFragment::class.java.canonicalName
    }

    override fun getContainerId(): Int {
        return R.id.dash_card_doorbell
    }

    override fun getContainerParentId(): Int {
        return R.id.doorbell_dash_card_root
    }
}
