/*
 * Queues the request that records a camera's opt-in level, and treats only that request type as a
 * relevant update.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.SetCommunityWatchDeviceEnrollmentRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CommunityWatchCameraSettingsSelectClientImpl(
        alarmApplication: AlarmApplication?,
        requestProcessor: IRequestProcessor?,
        clientListener: AlarmClient.AlarmClientListener?
) : AlarmClientImpl(alarmApplication, requestProcessor, clientListener), CommunityWatchCameraSettingsSelectClient {

    override fun isUpdateRelevant(requestClass: String?): Boolean {

        // Matching is by canonical class name, so a null name never matches.
        return requestClass == SetCommunityWatchDeviceEnrollmentRequest::class.java.canonicalName
    }

    override fun saveCameraOptIn(id: Int, deviceId: Int, optIn: OptInEnum) {

        // No listener is passed, and the enum goes to the request unchanged, so the request
        // decides how the level is encoded.
        queueBaseModelRequest(
                SetCommunityWatchDeviceEnrollmentRequest(id, deviceId, optIn))
    }

}
