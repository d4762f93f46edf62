/*
 * Builds a CancelCommandRequest from the customer and event IDs and hands it to the base client's
 * request queue, treating only updates from that request type as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.client

import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.request.CancelCommandRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CancelCommandClientImpl(alarmApplication: AlarmApplication?,
                              requestProcessor: IRequestProcessor?,
                              listener: AlarmClient.AlarmClientListener?) : AlarmClientImpl(alarmApplication, requestProcessor, listener), CancelCommandClient {

    override fun isUpdateRelevant(updateClassName: String?): Boolean {
        // Compares canonical class names, so updates from any other request type are ignored by
        // this client.
        return updateClassName == CancelCommandRequest::class.java.canonicalName
    }

    override fun queueCommandCancelRequest(customerId: Int, eventId : Long) {
        val cancelRequest = CancelCommandRequest(customerId, eventId)

        queueBaseModelRequest(cancelRequest)
    }
}
