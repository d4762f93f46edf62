/*
 * Queues the solar data request made by an injected SolarRequestBuilder, and treats a response as
 * relevant only when its model id equals GetSolarDataRequest's canonical class name.
 */
package com.lorvirio.alarmmobile.android.feature.solar.client

import com.lorvirio.alarmmobile.android.feature.solar.webservices.request.GetSolarDataRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class SolarClientImpl(
        application: AlarmApplication?,
        requestProcessor: IRequestProcessor?,
        listener: AlarmClient.AlarmClientListener?,
        private val solarRequestBuilder: SolarRequestBuilder

): AlarmClientImpl(application, requestProcessor, listener), SolarClient {

    /**
     * The argument only decides whether to send. The request carries the id the builder was
     * created with, and a value of -1 drops the request with a warning.
     */
    override fun doSolarRequest(selectedCustomerId: Int) {
        if (selectedCustomerId != -1) {
            queueBaseModelRequest(solarRequestBuilder.buildRequest())
        } else {
            BaseLogger.w("SolarDashboardRequest dropped because customerId is -1")
        }
    }

    /**
     * A null id never matches, because the canonical name of a named class is never null.
     */
    override fun isUpdateRelevant(responseModelId: String?): Boolean {
        return (GetSolarDataRequest::class.java.canonicalName == responseModelId)
    }
}
