/*
 * Declares the daily summary client. One call fetches a summary and the other fetches its
 * shareable link, each taking a customer id and a summary id plus an optional listener for the
 * typed response.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

interface DailySummaryClient : AlarmClient {

    fun doGetDailySummaryRequest(customerId: Int, dailySummaryId: Int, listener: BaseModelRequestListener<GetDailySummaryResponse>? = null)

    fun doGetShareableLinkForDailySummaryRequest(customerId: Int, dailySummaryId: Int, listener: BaseModelRequestListener<GetShareableLinkForDailySummaryResponse>? = null)
}
