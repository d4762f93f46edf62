/*
 * Default CWRequestBuilderAPI that creates the get and set engagement status requests directly;
 * CommunityWatchEngagementClientImpl uses it unless another builder is passed in.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.GetCommunityWatchEngagementStatusRequest
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.SetCommunityWatchEngagementStatusRequest

class CWRequestBuilder : CWRequestBuilderAPI {

    override fun buildGetCommunityWatchEngagementStatusRequest(id: Int): GetCommunityWatchEngagementStatusRequest {
        return GetCommunityWatchEngagementStatusRequest(id)
    }

    /**
     * Passes id and status through unchanged, with no check on the status value.
     */
    override fun buildSetCommunityWatchEngagementStatusRequest(id: Int, status: Int): SetCommunityWatchEngagementStatusRequest {
        return SetCommunityWatchEngagementStatusRequest(id, status)
    }
}
