/*
 * Keeps creation of the two wellness request objects out of the clients, which only call these
 * methods.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessActivityRequest
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessBehaviorRequest
import java.util.Date

interface WellnessRequestBuilder {
    fun buildWellnessActivityRequest(
        numDays: Int,
        requestedDate: Date
    ): WellnessActivityRequest

    /**
     * Behavior requests take only a day count, with no date.
     */
    fun buildWellnessBehaviorRequest(numDays: Int): WellnessBehaviorRequest
}
