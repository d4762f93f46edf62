/*
 * Holds the ButterflyMX reader list. The parser fills it through the empty constructor, or it
 * takes the ButterflyMX readers and token status from a dashboard response.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.response

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class GetButterflyMXReadersListResponse : GetReadersListResponse {
    constructor() {}

    constructor(dashboardResponse: GetDashboardResponse) {
        setReaderItems(dashboardResponse.getButterflyMXReaderItems())
        setTokenStatus(dashboardResponse.getTokenStatus())
    }
}
