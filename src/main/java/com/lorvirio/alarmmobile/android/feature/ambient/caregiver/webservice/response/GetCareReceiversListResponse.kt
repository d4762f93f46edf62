/*
 * Holds a caregiver's care receiver list, either built empty or copied from a
 * GetDashboardResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

/**
 * A list of AmbientCareReceiverItem
 * A response object for caregiver's list of care receivers.
 */
class GetCareReceiversListResponse : BaseResponse {

    var ambientCareReceiverItems: List<AmbientCareReceiverItem> = emptyList()

    constructor() : super()

    constructor(dashboardResponse: GetDashboardResponse) : super() {
        // The token status is copied so callers can check it as if this response came from its own
        // request.
        tokenStatus = dashboardResponse.getTokenStatus()
        // A null dashboard list becomes an empty list, so this field is never null.
        ambientCareReceiverItems = dashboardResponse.getAmbientCareReceiverItems() ?: emptyList()
    }
}
