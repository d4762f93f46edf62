package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.DownloadDailySummaryClipRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryVideoUrlRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetShareableLinkForDailySummaryRequest

/**
 * Factory for the four daily summary request types. Both client implementations use it, so they
 * get request objects without supplying the customer id themselves. Three methods take a summary
 * id and one takes a clip URL.
 */
interface DailySummaryRequestBuilder {

    fun buildDailySummaryRequest(id: Int): GetDailySummaryRequest
    fun buildDailySummaryVideoUrlRequest(id: Int): GetDailySummaryVideoUrlRequest
    fun buildDownloadClipRequest(clipUrl: String): DownloadDailySummaryClipRequest
    fun buildShareableLinkForDailySummaryRequest(id: Int): GetShareableLinkForDailySummaryRequest
}
