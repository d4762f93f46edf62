package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Interface for camera installations client
 *
 */
interface CameraInstallationsLaunchClient : AlarmClient {
    /**
     * Call web service to get uninstalled cameras
     *
     * @param videoDeviceTypes               video device types to filter on
     */
    fun sendGetAllUninstalledDevicesRequest(videoDeviceTypes: List<Int>)

    /**
     * Asks for the authorized camera models matching the given model name; the answer arrives
     * through the client listener rather than a return value.
     */
    fun sendGetAuthorizedCameraModelsRequest(modelName: String)
}
