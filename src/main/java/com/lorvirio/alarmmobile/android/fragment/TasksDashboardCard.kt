/*
 * Configures the tasks dashboard card, which has data only while at least one task in a
 * GetTasksResponse is not completed. It uses NoPermissionsChecker and supplies CardTasksFragment,
 * tagged by that fragment's canonical class name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.tasks.ui.fragment.CardTasksFragment
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Implementation of the tasks dashboard card.
 */
class TasksDashboardCard: ReorderableCard {

    override fun getCardDataClass() = GetTasksResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetTasksResponse) {
            val tasks = response.taskItemsList

            // A null or empty task list returns false before any filtering happens.
            if (tasks.isNullOrEmpty()) { return false }

            // Get number of incomplete tasks
            val incompleteTaskCount = tasks.filter { task ->
                !task.isCompleted
            }.count()

            if (incompleteTaskCount > 0) { return true }
        }

        return false
    }

    override fun getPermissionsChecker(): PermissionsChecker = NoPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardTasksFragment()

    override fun getTag()= CardTasksFragment::class.java.canonicalName

    override fun getCardTitleResource() = R.string.card_tasks_title

    override fun getCardTypeEnum() = 33

    override fun getContainerId() = R.id.tasks_card_container

    override fun getContainerParentId() = R.id.tasks_card_container_parent
}
