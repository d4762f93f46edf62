/*
 * Describes the alarms dashboard card: the fragment it creates, the tag taken from that fragment's
 * class name, the title resource and container ids, and a no-permissions checker. Like the
 * add-cards card, it implements plain DashboardCard, with no response type or data check.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class AlarmsDashboardCard : DashboardCard {

    override fun provideFragment(): AlarmCardFragment? {
        return CardAlarmsFragment()
    }

    override fun getTag(): String? {
        return CardAlarmsFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int = R.string.alarms_card_title

    override fun getContainerId(): Int {
        return R.id.alarms_card_container
    }

    override fun getContainerParentId(): Int {
        return R.id.alarms_card_parent
    }

    override fun getPermissionsChecker(): PermissionsChecker? = NoPermissionsChecker()
}
