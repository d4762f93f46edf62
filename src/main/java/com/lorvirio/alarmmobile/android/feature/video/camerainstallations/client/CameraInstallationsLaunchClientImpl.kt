/*
 * Builds the two camera-installation web requests for the customer currently selected in the
 * application and hands each one to the inherited queueBaseModelRequest. It also reports which
 * request IDs this client treats as its own. Each send method reads selectedCustomerId when it is
 * called, so a customer change between two calls changes which customer the second request
 * targets.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAllUninstalledDevicesInCurrentNetworkRequest
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAuthorizedCameraModelsRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * This is the client for the camera installations screen. It sends web requests.
 *
 */
class CameraInstallationsLaunchClientImpl(
        application: AlarmApplication?,
        requestProcessor: IRequestProcessor?,
        callback: AlarmClient.AlarmClientListener?
) : AlarmClientImpl(application, requestProcessor, callback), CameraInstallationsLaunchClient {

    override fun sendGetAllUninstalledDevicesRequest(videoDeviceTypes: List<Int>) {
        val customerID = mAlarmApplication.selectedCustomerId
        val getAllUnInstalledDevicesRequest = GetAllUninstalledDevicesInCurrentNetworkRequest(customerID, videoDeviceTypes)
        queueBaseModelRequest(getAllUnInstalledDevicesRequest)
    }

    override fun sendGetAuthorizedCameraModelsRequest(modelName: String) {
        val customerID = mAlarmApplication.selectedCustomerId
        // The second argument is always an empty list here, so only the customer ID and the model
        // name vary between calls.
        val getAllUnInstalledDevicesRequest = GetAuthorizedCameraModelsRequest(customerID, emptyList(), modelName)
        queueBaseModelRequest(getAllUnInstalledDevicesRequest)
    }

    /**
     * Compares against the canonical class names of the two request types queued above. Any other
     * ID, including null, gives false.
     */
    override fun isUpdateRelevant(requestID: String?): Boolean {
        return requestID == GetAllUninstalledDevicesInCurrentNetworkRequest::class.java.canonicalName ||
                requestID == GetAuthorizedCameraModelsRequest::class.java.canonicalName
    }
}
