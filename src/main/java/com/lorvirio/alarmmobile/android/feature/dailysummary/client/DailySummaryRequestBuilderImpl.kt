/*
 * Builds each daily summary request with the customer id fixed at construction, so one builder
 * instance serves exactly one customer.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.DownloadDailySummaryClipRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryVideoUrlRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetShareableLinkForDailySummaryRequest

class DailySummaryRequestBuilderImpl(private val customerId: Int) : DailySummaryRequestBuilder {

    override fun buildDailySummaryRequest(id: Int): GetDailySummaryRequest {
        // The customer id goes first and the summary id second, so id 7 for customer 12 gives
        // GetDailySummaryRequest(12, 7).
        return GetDailySummaryRequest(customerId, id)
    }

    override fun buildDailySummaryVideoUrlRequest(id: Int): GetDailySummaryVideoUrlRequest {
        return GetDailySummaryVideoUrlRequest(customerId, id)
    }

    override fun buildDownloadClipRequest(clipUrl: String): DownloadDailySummaryClipRequest {
        // Unlike the other three, this constructor takes the clip URL first and the customer id
        // second.
        return DownloadDailySummaryClipRequest(clipUrl, customerId)
    }

    override fun buildShareableLinkForDailySummaryRequest(id: Int): GetShareableLinkForDailySummaryRequest {
        return GetShareableLinkForDailySummaryRequest(customerId, id)
    }
}
