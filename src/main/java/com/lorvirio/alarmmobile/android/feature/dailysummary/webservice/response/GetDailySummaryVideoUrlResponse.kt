/*
 * Adds one nullable field, clipUrl, to BaseResponse; it stays null unless set.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetDailySummaryVideoUrlResponse: BaseResponse() {
    var clipUrl: String? = null
}
