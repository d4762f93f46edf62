/*
 * Describes the gates dashboard card: its tag, container ids, title, card type number and data
 * class. It also supplies the CardGatesFragment that renders the card and the gates permission
 * checker.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.gates.permission.GatesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GatesDashboardCard : ReorderableCard {

    /**
     * The tag is the canonical name of the fragment class, matching the fragment that
     * provideFragment returns.
     */
    override fun getTag(): String =
            CardGatesFragment::class.java.canonicalName

    override fun getContainerId(): Int =
            R.id.card_gate_root

    override fun getContainerParentId(): Int =
            R.id.linear_layout_root_frame

    override fun getCardTitleResource(): Int =
            R.string.menu_gate

    override fun getCardTypeEnum(): Int =
            35

    override fun getCardDataClass(): Class<out BaseResponse> =
            GetGatesListResponse::class.java

    /**
     * True only for a gates list response with at least one gate; a null response, another
     * response type or an empty list all give false.
     */
    override fun <T : BaseResponse> cardHasData(response: T?): Boolean {
        return response is GetGatesListResponse
                && !response.gatesList.isEmpty()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardGatesFragment()
    }

    override fun getPermissionsChecker(): PermissionsChecker {
        return GatesPermissionsChecker()
    }

}
