/*
 * Implements DailySummaryClient on top of AlarmClientImpl. Each call asks the injected
 * DailySummaryRequestBuilder for a request object and queues it with the caller's listener, so
 * this class never builds requests itself. isUpdateRelevant tells the base client which request
 * types concern it by comparing canonical class names, and that list includes DashboardRequest
 * alongside this client's own two requests.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetShareableLinkForDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * The builder is the only source of request objects here, so replacing it changes what gets queued
 * without touching this class.
 */
class DailySummaryClientImpl( application: AlarmApplication?,
                              processor: IRequestProcessor?,
                              listener: AlarmClient.AlarmClientListener?,
                              private val dailySummaryRequestBuilder: DailySummaryRequestBuilder
) : AlarmClientImpl(application, processor, listener), DailySummaryClient {

    /**
     * Uses exact string equality against three canonical names, so a null or any other class name
     * returns false. For example, GetDailySummaryRequest's canonical name returns true.
     */
    public override fun isUpdateRelevant(updateClass: String?): Boolean {
        return updateClass in arrayOf(
            DashboardRequest::class.java.canonicalName,
            GetDailySummaryRequest::class.java.canonicalName,
            GetShareableLinkForDailySummaryRequest::class.java.canonicalName
        )
    }

    override fun doGetDailySummaryRequest(customerId: Int, dailySummaryId: Int, listener: BaseModelRequestListener<GetDailySummaryResponse>?) {
        // The builder fills in the customer id it holds, and the request and the possibly null
        // listener go to the base class's queueBaseModelRequest.
        queueBaseModelRequest(dailySummaryRequestBuilder.buildDailySummaryRequest(dailySummaryId), listener)
    }

    override fun doGetShareableLinkForDailySummaryRequest(customerId: Int, dailySummaryId: Int, listener: BaseModelRequestListener<GetShareableLinkForDailySummaryResponse>?) {
        // Built the same way as the summary request, with the summary id passed through to the
        // builder.
        queueBaseModelRequest(dailySummaryRequestBuilder.buildShareableLinkForDailySummaryRequest(dailySummaryId), listener)
    }
}
