/*
 * Wraps the tile settings list of a dashboard response, putting an empty list in its place when
 * that list is null.
 */
package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class GetDashboardTileSettingsResponse(val tiles: List<DashboardTileItem>): BaseResponse() {

    constructor(dashboardResponse: GetDashboardResponse) : this(dashboardResponse.dashboardTileSettingsList ?: ArrayList())
}
