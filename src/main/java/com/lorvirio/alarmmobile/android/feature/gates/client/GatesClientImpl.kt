/*
 * Sends gate commands through AlarmClientImpl. It accepts only updates from the gate list request,
 * and it sends an open or close command by building a request, attaching a listener and queueing
 * the request on the application's request processor.
 */
package com.lorvirio.alarmmobile.android.feature.gates.client

import com.lorvirio.alarmmobile.android.feature.gates.webservice.listener.OpenCloseGatesRequestListener
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.OpenCloseGatesRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

import java.util.ArrayList

class GatesClientImpl(application: AlarmApplication, requestProcessor: IRequestProcessor,
                      listener: AlarmClient.AlarmClientListener) : AlarmClientImpl(application, requestProcessor,
    listener), GatesClient {

    override fun isUpdateRelevant(updateType: String?): Boolean {
        // Compares against the canonical class name, so a null or any other update type returns
        // false.
        return updateType == GatesListRequest::class.java.canonicalName
    }

    override fun openCloseGatesRequest(customerId: Int, gateIds: ArrayList<Int>, command: Int,
                                       startPollingAfter: Boolean) {
        // The startPollingAfter flag travels inside the request itself.
        val request = OpenCloseGatesRequest(customerId, gateIds, command, startPollingAfter)
        // The listener gets the same gate ids and command as the request, plus the fixed source
        // label "Dashboard".
        val listener = OpenCloseGatesRequestListener(request, mAlarmApplication, gateIds,
                command, "Dashboard")
        request.listener = listener
        mAlarmApplication.requestProcessor.queueRequest(request)
    }
}
