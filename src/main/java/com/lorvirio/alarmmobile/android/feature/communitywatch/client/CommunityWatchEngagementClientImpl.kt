/*
 * Sends engagement status get and set requests built by an injectable CWRequestBuilderAPI, passing
 * each caller's listener through to the queue. Setting a status also clears the cached get
 * response, so the two calls share application cache state.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchEngagementStatusResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CommunityWatchEngagementClientImpl(
        alarmApplication: AlarmApplication?,
        requestProcessor: IRequestProcessor?,
        clientListener: AlarmClient.AlarmClientListener?,
        private val requestBuilder: CWRequestBuilderAPI = CWRequestBuilder())
    : AlarmClientImpl(alarmApplication, requestProcessor, clientListener), CommunityWatchEngagementClient {

    override fun doGetCommunityWatchEngagementStatus(id: Int,
            listener: BaseModelRequestListener<GetCommunityWatchEngagementStatusResponse>?) {

        // The listener may be null, matching the interface default.
        queueBaseModelRequest(requestBuilder.buildGetCommunityWatchEngagementStatusRequest(id), listener)
    }

    override fun doSetCommunityWatchEngagementStatus(id: Int, status: Int,
            listener: BaseModelRequestListener<BaseResponse>?) {

        // Queuing comes first, and the cache clear below runs right away, whether or not the set
        // later succeeds.
        queueBaseModelRequest(requestBuilder.buildSetCommunityWatchEngagementStatusRequest(id, status), listener)

        // The engagement status changed, so drop any cached status response
        mAlarmApplication.clearCachedResponse(GetCommunityWatchEngagementStatusResponse::class.java)
    }

    override fun isUpdateRelevant(requestClass: String): Boolean {

        // Returns false for every request class, its own engagement requests included.
        return false
    }

}
