/*
 * Abstracts how the engagement client creates its get and set community watch engagement status
 * requests, so a different builder can be given to CommunityWatchEngagementClientImpl's
 * constructor.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.GetCommunityWatchEngagementStatusRequest
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.SetCommunityWatchEngagementStatusRequest

interface CWRequestBuilderAPI {

    fun buildGetCommunityWatchEngagementStatusRequest(id: Int): GetCommunityWatchEngagementStatusRequest

    fun buildSetCommunityWatchEngagementStatusRequest(id: Int, status: Int): SetCommunityWatchEngagementStatusRequest
}
