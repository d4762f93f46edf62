/*
 * Turns the two permission flags into a request for the currently selected customer and hands it
 * to the request queue inherited from AlarmClientImpl. It answers false to every update relevance
 * check.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.request.SetAmbientCareReceiverPermissionsRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class AmbientCareReceiverOnboardingClientImpl(
        alarmApplication: AlarmApplication,
        requestProcessor: IRequestProcessor,
        clientListener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(alarmApplication, requestProcessor, clientListener), AmbientCareReceiverOnboardingClient {

    /**
     * Returns false for every request class, including null.
     */
    override fun isUpdateRelevant(requestClass: String?): Boolean {
        return false
    }

    override fun doSetAmbientCareReceiverPermissionsRequest(
            hasLocationSharingPermission: Boolean,
            hasActivitySharingPermission: Boolean) {
        // Get data to create request from the application
        val selectedCustomerId = mAlarmApplication.selectedCustomerId
        queueBaseModelRequest(
                SetAmbientCareReceiverPermissionsRequest(
                        selectedCustomerId,
                        hasLocationSharingPermission,
                        hasActivitySharingPermission));
    }
}
