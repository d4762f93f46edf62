/*
 * Declares the client for a daily summary's video. One call fetches the video URL for a summary
 * id, and the other requests a clip download from a given URL. Both listeners are optional and
 * default to null.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

interface DailySummaryDownloadShareClient : AlarmClient {

    fun doGetDailySummaryVideoUrlRequest(customerId: Int, dailySummaryId: Int, listener: BaseModelRequestListener<GetDailySummaryVideoUrlResponse>? = null)
    fun doDownloadClipRequest(customerId: Int, clipUrl: String, listener: BaseModelRequestListener<DownloadSavedClipResponse>? = null)
}
