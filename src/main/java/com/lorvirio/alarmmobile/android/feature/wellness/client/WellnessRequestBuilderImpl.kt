/*
 * Default builder: each method constructs a new request directly from its arguments, with no
 * checks or conversion.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessActivityRequest
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessBehaviorRequest
import java.util.Date

class WellnessRequestBuilderImpl : WellnessRequestBuilder {

    /**
     * numDays and requestedDate go to the request constructor in the same order.
     */
    override fun buildWellnessActivityRequest(numDays: Int, requestedDate: Date): WellnessActivityRequest {
        return WellnessActivityRequest(numDays, requestedDate)
    }

    override fun buildWellnessBehaviorRequest(numDays: Int): WellnessBehaviorRequest {
        return WellnessBehaviorRequest(numDays)
    }
}
