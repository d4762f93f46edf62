/*
 * Holds the engagement status read from the reply.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetCommunityWatchEngagementStatusResponse : BaseResponse() {
    /**
     * Stays 2 until something assigns it.
     */
    var engagementStatus: Int = 2
}
