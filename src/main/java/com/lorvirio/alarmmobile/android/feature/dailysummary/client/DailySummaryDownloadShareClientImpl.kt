/*
 * Implements DailySummaryDownloadShareClient on top of AlarmClientImpl. Each call gets its request
 * object from the injected DailySummaryRequestBuilder and queues it with the caller's listener
 * through the base class. isUpdateRelevant names the request types whose updates this client
 * reacts to, compared by canonical class name.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.DownloadDailySummaryClipRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryVideoUrlRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetShareableLinkForDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class DailySummaryDownloadShareClientImpl(  application: AlarmApplication?,
                                            processor: IRequestProcessor?,
                                            listener: AlarmClient.AlarmClientListener?,
                                            private val dailySummaryRequestBuilder: DailySummaryRequestBuilder
) : AlarmClientImpl(application, processor, listener), DailySummaryDownloadShareClient {

    /**
     * Uses exact string equality against three canonical names, so null or any unlisted class
     * returns false. For example, DownloadDailySummaryClipRequest's canonical name returns true.
     */
    public override fun isUpdateRelevant(updateClass: String?): Boolean {
        return updateClass in arrayOf(
            GetDailySummaryVideoUrlRequest::class.java.canonicalName,
            DownloadDailySummaryClipRequest::class.java.canonicalName,
            GetShareableLinkForDailySummaryRequest::class.java.canonicalName
        )
    }

    override fun doGetDailySummaryVideoUrlRequest(customerId: Int, dailySummaryId: Int, listener: BaseModelRequestListener<GetDailySummaryVideoUrlResponse>?) {
        // The request carries the builder's customer id and the given summary id, and it is queued
        // with the possibly null listener.
        queueBaseModelRequest(dailySummaryRequestBuilder.buildDailySummaryVideoUrlRequest(dailySummaryId), listener)
    }

    override fun doDownloadClipRequest(customerId: Int, clipUrl: String, listener: BaseModelRequestListener<DownloadSavedClipResponse>?) {
        // The clip URL passes unchanged to the builder, which pairs it with its own customer id
        // before the request is queued.
        queueBaseModelRequest(dailySummaryRequestBuilder.buildDownloadClipRequest(clipUrl), listener)
    }
}
