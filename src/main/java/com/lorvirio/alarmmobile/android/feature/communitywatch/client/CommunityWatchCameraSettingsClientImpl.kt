/*
 * Serves camera settings: it loads the cameras' opt-in list through its own request queue and
 * forwards engagement status calls and opt-in saves to two inner clients. Unless others are passed
 * in, the inner clients are built from the same application, processor and listener, so all three
 * share that listener. Each client keeps its own isUpdateRelevant filter, so which requests this
 * object accepts depends on which client queued them.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.GetCommunityWatchDevicesRequest
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.GetCommunityWatchEngagementStatusRequest
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchEngagementStatusResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CommunityWatchCameraSettingsClientImpl(
    alarmApplication: AlarmApplication?,
    requestProcessor: IRequestProcessor?,
    clientListener: AlarmClient.AlarmClientListener?,
    private val cwEngagementClient: CommunityWatchEngagementClient = CommunityWatchEngagementClientImpl(alarmApplication, requestProcessor, clientListener),
    private val cwCameraSettingsSelectClient: CommunityWatchCameraSettingsSelectClient = CommunityWatchCameraSettingsSelectClientImpl(alarmApplication, requestProcessor, clientListener))
    : AlarmClientImpl(alarmApplication, requestProcessor, clientListener), CommunityWatchCameraSettingsClient {

    /**
     * Only the device list and engagement status requests count as relevant here; matching is by
     * canonical class name, so a null name gives false.
     */
    override fun isUpdateRelevant(requestClass: String?): Boolean {

        if (requestClass == GetCommunityWatchDevicesRequest::class.java.canonicalName
                || requestClass == GetCommunityWatchEngagementStatusRequest::class.java.canonicalName) {

            return true
        }

        return false
    }

    override fun doGetCamerasOptIn(id: Int) {

        val request = GetCommunityWatchDevicesRequest(id)

        // Queued without a per-request listener, unlike the engagement calls below.
        queueBaseModelRequest(request)
    }

    override fun doGetCommunityWatchEngagementStatus(id: Int, listener: BaseModelRequestListener<GetCommunityWatchEngagementStatusResponse>?) {

        // Delegated so the request builder stays inside the engagement client.
        cwEngagementClient.doGetCommunityWatchEngagementStatus(id, listener)
    }

    override fun doSetCommunityWatchEngagementStatus(id: Int, status: Int, listener: BaseModelRequestListener<BaseResponse>?) {

        // The engagement client also drops the cached engagement status response after queuing the
        // set.
        cwEngagementClient.doSetCommunityWatchEngagementStatus(id, status, listener)
    }

    override fun saveCameraOptIn(id: Int, deviceId: Int, optIn: OptInEnum) {

        // The save is queued on the inner client, whose own filter accepts
        // SetCommunityWatchDeviceEnrollmentRequest; this class's filter does not.
        cwCameraSettingsSelectClient.saveCameraOptIn(id, deviceId, optIn)
    }
}
