/*
 * Holds the tasks from a tasks response, built from a given list or from a dashboard response's
 * task items. Every assignment, including the one made at construction, goes through the filtering
 * setter.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.response

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class GetTasksResponse(taskItemsList: List<TaskItem> = arrayListOf()) : BaseResponse() {

    // Only supported tasks are kept
    var taskItemsList: List<TaskItem> = arrayListOf()
        set(value) {
            val newList = arrayListOf<TaskItem>()

            for (item in value) {
                if (item.isSupported()) {
                    newList.add(item)
                }
            }

            field = newList
        }

    /**
     * Assigning through the property runs the setter, so the constructor list is filtered too. For
     * example, three items with one unsupported leave two stored.
     */
    init {
        this.taskItemsList = taskItemsList
    }

    /**
     * A null dashboard task list becomes an empty list.
     */
    constructor(dashboardResponse: GetDashboardResponse) : this(dashboardResponse.taskItemsList ?: arrayListOf())

}
