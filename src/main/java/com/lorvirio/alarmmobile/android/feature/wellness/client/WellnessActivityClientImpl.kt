/*
 * Sends wellness activity requests through the queue inherited from AlarmClientImpl. Each call has
 * the injected builder create a WellnessActivityRequest and passes it, with the caller's listener,
 * to queueBaseModelRequest. isUpdateRelevant ties this client to updates named after that request
 * class.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessActivityRequest
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import java.util.Date

/**
 * The builder defaults to WellnessRequestBuilderImpl and can be swapped by passing another
 * WellnessRequestBuilder.
 */
class WellnessActivityClientImpl constructor(
    alarmApplication: AlarmApplication?,
    requestProcessor: IRequestProcessor?,
    clientListener: AlarmClient.AlarmClientListener?,
    private val requestBuilder: WellnessRequestBuilder = WellnessRequestBuilderImpl()
) : AlarmClientImpl(alarmApplication, requestProcessor, clientListener), WellnessActivityClient {

    override fun isUpdateRelevant(clientClassName: String?): Boolean {
        // This compares against the canonical class name, so a null or differently named class
        // gives false.
        return WellnessActivityRequest::class.java.canonicalName == clientClassName
    }

    override fun doWellnessActivityRequest(
        numDays: Int,
        requestedDate: Date,
        listener: BaseModelRequestListener<GetWellnessActivityResponse>?
    ) {
       queueBaseModelRequest(
           requestBuilder.buildWellnessActivityRequest(numDays, requestedDate),
           listener
       )
    }
}
