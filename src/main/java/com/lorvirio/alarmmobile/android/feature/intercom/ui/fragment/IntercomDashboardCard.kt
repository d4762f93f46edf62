/*
 * Describes the intercom card to the dashboard: the response type that carries its data, its
 * permission checker, title, container ids, fixed type number, and the CardIntercomFragment it
 * provides. Any GetDashboardResponse counts as having data, whatever it contains.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomReadPermissionsChecker
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class IntercomDashboardCard: ReorderableCard {

    override fun getCardDataClass(): Class<GetDashboardResponse> {
        return GetDashboardResponse::class.java
    }

    override fun <T : BaseResponse> cardHasData(result: T): Boolean {
        // Only the response type is checked, so an empty dashboard response still returns true.
        return result is GetDashboardResponse
    }

    override fun getPermissionsChecker(): IntercomReadPermissionsChecker {
        return IntercomReadPermissionsChecker()
    }

    override fun getTag(): String? {
        // The tag is the card fragment's canonical class name; CardIntercomFragment passes this
        // tag to the provisioning web view.
        return CardIntercomFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.intercom_title
    }

    override fun getCardTypeEnum(): Int {
        return 34
    }

    override fun getContainerId(): Int {
        return R.id.intercom_card_layout_container
    }

    override fun getContainerParentId(): Int {
        return R.id.intercom_card_layout
    }

    override fun provideFragment(): CardIntercomFragment {
        return CardIntercomFragment()
    }

}
