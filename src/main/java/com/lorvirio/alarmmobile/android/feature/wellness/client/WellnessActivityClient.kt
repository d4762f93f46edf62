/*
 * Declares the request for wellness activity data for a number of days and a requested date, with
 * results sent to an optional listener.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import java.util.Date

interface WellnessActivityClient : AlarmClient {
    /**
     * The listener defaults to null, so callers may leave it out.
     */
    fun doWellnessActivityRequest(
        numDays: Int,
        requestedDate: Date,
        listener: BaseModelRequestListener<GetWellnessActivityResponse>? = null
    )
}
