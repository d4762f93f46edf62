/*
 * Declares the request for wellness behavior data covering a number of days, with an optional
 * result listener that defaults to null.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

interface WellnessBehaviorClient : AlarmClient {
    fun doWellnessBehaviorRequest(
        numDays: Int,
        listener: BaseModelRequestListener<GetWellnessBehaviorResponse>? = null
    )
}
