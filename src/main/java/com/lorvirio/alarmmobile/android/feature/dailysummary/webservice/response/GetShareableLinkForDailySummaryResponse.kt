/*
 * Extends BaseResponse with two nullable strings, dealerBrandingHeader and accessUrl, each null
 * until something assigns it.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetShareableLinkForDailySummaryResponse : BaseResponse() {
    var dealerBrandingHeader: String? = null
    var accessUrl: String? = null

    fun setProtected(b: Boolean?) {
    }
}
