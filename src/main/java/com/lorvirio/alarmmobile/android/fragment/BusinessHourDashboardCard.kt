/*
 * Describes the business-hours dashboard card: the fragment it creates, a tag taken from that
 * fragment's class name, its title and container ids, and a commercial activity report permission
 * checker. It implements plain DashboardCard, with no response type or data check.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.CommercialActivityReportPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class BusinessHourDashboardCard : DashboardCard {

    override fun provideFragment(): AlarmCardFragment? {
        return CardBusinessHourFragment()
    }

    override fun getTag(): String? {
        return CardBusinessHourFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int = R.string.business_card_title

    override fun getContainerId(): Int {
        return R.id.business_hours_card_container
    }

    override  fun getContainerParentId(): Int {
        return R.id.business_hour_card_parent
    }
    /**
     * Unlike the alarms and add-cards cards, this card uses a specific commercial activity report
     * checker instead of the no-permissions one; a new instance is built on every call.
     */
    override fun getPermissionsChecker(): PermissionsChecker? = CommercialActivityReportPermissionsChecker()
}
