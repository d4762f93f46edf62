/*
 * Builds task web requests for the customer currently selected in the application and hands them
 * to the inherited request queue. It then claims only the responses from those two request types.
 * Each call reads the customer id when it runs, so a customer switch between calls changes which
 * account the next request targets.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.client

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.request.GetTasksRequest
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.request.SetTaskCompletedRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class TasksClientImpl(
    application: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, listener), TasksClient {

    override fun doGetTasksRequest() {
        val customerId = mAlarmApplication.selectedCustomerId
        queueBaseModelRequest(GetTasksRequest(customerId))
    }


    override fun doSetTaskCompletedRequest(feature: FeatureEnum) {
        val customerId = mAlarmApplication.selectedCustomerId
        queueBaseModelRequest(SetTaskCompletedRequest(customerId, feature))
    }

    //Determine if a response should be handled by this client
    override fun isUpdateRelevant(className: String?): Boolean {
        // Matching is on the exact canonical class name, so a subclass name or a null name matches
        // neither request.
        return (GetTasksRequest::class.java.canonicalName == className) ||
                (SetTaskCompletedRequest::class.java.canonicalName == className)
    }
}
