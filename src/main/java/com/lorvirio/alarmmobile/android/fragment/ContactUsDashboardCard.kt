/*
 * Describes the reorderable contact-us card. It is type 11, shown through CardContactUsFragment in
 * its own container, gated by ContactUsPermissionsChecker, and fed by GetDashboardResponse.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.ContactUsPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class ContactUsDashboardCard : ReorderableCard {
    override fun getTag(): String {
        // The tag is the fragment's canonical class name, which ties this card to the fragment
        // that provideFragment returns.
        return CardContactUsFragment::class.java.canonicalName
    }

    /**
     * Each card shown here returns a different type number.
     */
    override fun getCardTypeEnum(): Int = 11
    override fun getCardTitleResource(): Int = R.string.menu_contact_us

    override fun getPermissionsChecker(): PermissionsChecker = ContactUsPermissionsChecker()

    override fun getCardDataClass(): Class<out BaseResponse> = GetDashboardResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // Only the response type is checked, so any GetDashboardResponse counts as having data.
        return response is GetDashboardResponse
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardContactUsFragment()
    }

    override fun getContainerId(): Int {
        return R.id.dash_card_contact_us
    }

    override fun getContainerParentId(): Int {
        return R.id.contact_us_dash_card_root
    }
}
