/*
 * Carries reply fields on top of BaseResponse; every field has a default, so unset values read as
 * null, false, empty or 3.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetDailySummaryResponse: BaseResponse() {
    var playlistJson: String? = null
    var getMoreVisible: Boolean = false
    var getMoreDetails: String = ""
    var capableOfDownload: Boolean = false
    var capableOfDownloadMaxDays: Int = 3
}
