/*
 * Declares reading and changing a community watch engagement status by id.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchEngagementStatusResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

interface CommunityWatchEngagementClient : AlarmClient {

    /**
     * The listener defaults to null, so callers may omit it; implementations inherit that default
     * because overrides cannot redeclare it.
     */
    fun doGetCommunityWatchEngagementStatus(id: Int,
            listener: BaseModelRequestListener<GetCommunityWatchEngagementStatusResponse>? = null)

    /**
     * status is a plain Int, and no range is declared here.
     */
    fun doSetCommunityWatchEngagementStatus(id: Int, status: Int,
            listener: BaseModelRequestListener<BaseResponse>? = null)
}
