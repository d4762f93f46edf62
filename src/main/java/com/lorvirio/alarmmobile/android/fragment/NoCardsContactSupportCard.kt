/*
 * Describes the contact-support placeholder card, which plugs CardNoCardsContactSupportFragment
 * into the dashboard. It implements DashboardCard directly rather than ReorderableCard, so it has
 * no type number, and it requires no permissions.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker

class NoCardsContactSupportCard : DashboardCard {
    override fun getPermissionsChecker(): NoPermissionsChecker = NoPermissionsChecker()
    override fun getCardTitleResource() = R.string.card_contact_service_provider

    override fun provideFragment(): CardNoCardsContactSupportFragment {
        return CardNoCardsContactSupportFragment()
    }

    override fun getTag(): String {
        return CardNoCardsContactSupportFragment::class.java.canonicalName
    }

    override fun getContainerId(): Int {
        // The container ids are integer literals here, not R.id references as in the other cards.
        return 2113929269
    }

    override fun getContainerParentId(): Int {
        return 2097152053
    }
}
