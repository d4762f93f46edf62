/*
 * Describes the dashboard card that offers adding cards: the fragment it creates, its tag, title
 * and container ids, and a no-permissions checker. It implements plain DashboardCard, so it has no
 * response type and no data check.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class AddCardsDashboardCard : DashboardCard {
    override fun provideFragment(): AlarmCardFragment? {
        return CardAddCardsFragment()
    }

    override fun getTag(): String? {
        // Uses the fragment class's canonical name, so the tag matches the fragment provided
        // above.
        return CardAddCardsFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int = R.string.add_cards_title

    override fun getContainerId(): Int {
        return R.id.add_cards_card_container
    }

    override fun getContainerParentId(): Int {
        return R.id.add_cards_card_parent
    }
    override fun getPermissionsChecker(): PermissionsChecker? = NoPermissionsChecker()
}
