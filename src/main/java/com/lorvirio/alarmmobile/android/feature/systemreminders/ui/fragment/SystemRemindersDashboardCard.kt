/*
 * Describes the system reminders dashboard card. Its data type is
 * TransitionSystemReminderStateResponse, and it checks no permissions. It hosts a
 * CardSystemRemindersFragment in the two container views named below. The card counts as having
 * data only when that response carries reminder items.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.ui.fragment

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.util.CollectionUtils
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class SystemRemindersDashboardCard : ReorderableCard {
    override fun getCardTitleResource(): Int = 0
    override fun getCardDataClass(): Class<out BaseResponse?> = TransitionSystemReminderStateResponse::class.java

    override fun <TResponse : BaseResponse?> cardHasData(response: TResponse): Boolean {
        // Gives false for any other response type, for a null list and for an empty one. For
        // example, a TransitionSystemReminderStateResponse with zero systemReminderItems fails the
        // check.
        return response is TransitionSystemReminderStateResponse && !CollectionUtils.isNullOrEmpty(response.systemReminderItems)
    }
    override fun getPermissionsChecker(): PermissionsChecker = NoPermissionsChecker()
    override fun getCardTypeEnum(): Int = 28
    override fun getContainerParentId(): Int = R.id.system_reminders_dashboard_parent

    override fun getContainerId(): Int = R.id.system_reminders_dashboard_container

    /**
     * The tag comes from the canonical name of the same fragment class that provideFragment
     * creates, so both stay in step.
     */
    override fun getTag(): String = CardSystemRemindersFragment::class.java.canonicalName

    override fun provideFragment(): AlarmCardFragment = CardSystemRemindersFragment()
}
