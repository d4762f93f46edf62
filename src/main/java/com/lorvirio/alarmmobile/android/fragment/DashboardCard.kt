/*
 * Contract every dashboard card fulfils. It supplies its permission checker, fragment, tag, title
 * and two container ids, and an optional shouldShowCard that defaults to visible. The companion
 * lists the container ids of the fixed cards.
 */
package com.lorvirio.alarmmobile.android.fragment

import androidx.annotation.StringRes

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

interface DashboardCard {
    fun getPermissionsChecker(): PermissionsChecker?

    fun provideFragment(): AlarmCardFragment?

    /**
     * @return true if the card should be shown; cards are shown unless overridden.
     */
    fun shouldShowCard(alarmApplication: AlarmApplication): Boolean {
        return true
    }

    fun getTag(): String?

    @StringRes
    fun getCardTitleResource(): Int

    fun getContainerId(): Int

    fun getContainerParentId(): Int

    companion object {
        @JvmStatic
        fun getFixedCardContainerIds(): IntArray {
            return intArrayOf(
                R.id.dash_card_systemstatus,
                R.id.dash_card_quickstatus,
                R.id.dash_card_secondsystemstatus,
                R.id.dash_card_activitylog
            )
        }
    }
}
