/*
 * Sends wellness behavior requests through the queue inherited from AlarmClientImpl. The injected
 * builder creates a WellnessBehaviorRequest from numDays, and queueBaseModelRequest receives it
 * with the listener. isUpdateRelevant claims updates that carry that request class's canonical
 * name.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessBehaviorRequest
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class WellnessBehaviorClientImpl constructor(
    alarmApplication: AlarmApplication?,
    requestProcessor: IRequestProcessor?,
    clientListener: AlarmClient.AlarmClientListener?,
    private val requestBuilder: WellnessRequestBuilder = WellnessRequestBuilderImpl()
) : AlarmClientImpl(alarmApplication, requestProcessor, clientListener), WellnessBehaviorClient {

    /**
     * Only an exact canonical-name match returns true; null returns false.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return WellnessBehaviorRequest::class.java.canonicalName == className
    }

    override fun doWellnessBehaviorRequest(
        numDays: Int,
        listener: BaseModelRequestListener<GetWellnessBehaviorResponse>?
    ) {
        // The listener, which may be null, is forwarded unchanged to the inherited queue.
        queueBaseModelRequest(
            requestBuilder.buildWellnessBehaviorRequest(numDays),
            listener
        )
    }
}
