/*
 * Declares the two requests a tasks client issues: fetching the task list and marking one
 * feature's task completed.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.client

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface TasksClient : AlarmClient {
    fun doGetTasksRequest()

    fun doSetTaskCompletedRequest(featureEnum : FeatureEnum)
}
