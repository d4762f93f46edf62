/*
 * Decides the first screen of camera installation. On the first launch call it either opens the
 * polling page, when cameras are already pending, or queues one web request whose response picks
 * the next page. The client built in createClient gets this presenter as its listener, so
 * responses come back through onUpdate, which routes them by response type. The
 * launchCameraInstallation flag makes the launch happen at most once; every later
 * launchOrLeaveInstallations call asks the view to leave instead.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.CameraInstallationsLaunchClient
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.CameraInstallationsLaunchClientImpl
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchView
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import java.util.ArrayList

/**
 * This is the presenter for the camera installations screen. It contains all of the presentation
 * logic for determining what fragment to show to the user.
 *
 */
class CameraInstallationsLaunchPresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager,
        videoDeviceTypes: ArrayList<Int>,
        skipPendingCameras: Boolean,
        modelName: String
) : AlarmPresenterImpl<CameraInstallationsLaunchView, CameraInstallationsLaunchClient>(application, msaManager), CameraInstallationsLaunchPresenter {
    private val videoDeviceTypes: ArrayList<Int>
    private val skipPendingCameras: Boolean
    private val modelName: String
    /**
     * Set to true in init and cleared on the first launchOrLeaveInstallations call. Nothing here
     * sets it back, so one presenter instance launches at most once.
     */
    private var launchCameraInstallation: Boolean = false

    init {
        this.videoDeviceTypes = videoDeviceTypes
        this.skipPendingCameras = skipPendingCameras
        this.modelName = modelName
        launchCameraInstallation = true
    }

    override fun launchOrLeaveInstallations(cameraInstallationHelper: SharedInstallingCamerasHelper) {
        if (launchCameraInstallation) {
            // Cleared before launching, so a second call goes to the leave branch, even one made
            // before any response arrives.
            launchCameraInstallation = false
            launchCameraInstallationsFeature(cameraInstallationHelper)
        } else {
            view?.leaveCameraInstallations()
        }
    }

    /**
     * Correctly launch the next screen depending on current state of cameras installation
     */
    private fun launchCameraInstallationsFeature(cameraInstallationHelper: SharedInstallingCamerasHelper) {
        // Example: with two pending cameras in the helper and skipPendingCameras false, the
        // polling page opens and no request is sent. With skipPendingCameras true, the pending
        // cameras are ignored and a request is sent.
        if (cameraInstallationHelper.size() > 0 && !skipPendingCameras) {
            view?.launchPollingPage()
        } else {
            // A non-empty model name takes priority over the device-type filter, so exactly one of
            // the two requests is sent.
            if (modelName.isNotEmpty()) {
                client?.sendGetAuthorizedCameraModelsRequest(modelName)
            } else {
                client?.sendGetAllUninstalledDevicesRequest(videoDeviceTypes)
            }
        }
    }

    override fun <T : BaseResponse?> onUpdate(response: T, mBundle: Bundle?) {
        // The base class handles the response first. The type checks below only route the two
        // response types this presenter's client queues.
        super.onUpdate(response, mBundle)
        when (response) {
            is GetAllUninstalledDevicesInCurrentNetworkResponse -> {
                handleGetAllUninstalledDevicesInCurrentNetworkResponse(response)
            }
            is GetAuthorizedCameraModelsResponse -> {
                handleGetAuthorizedCameraModelsResponse(response)
            }
            else -> {
                //DO NOTHING
            }
        }
    }

    private fun handleGetAuthorizedCameraModelsResponse(response: GetAuthorizedCameraModelsResponse) {
        view?.let { cameraInstallationsLaunchView ->
            if (response.getCameraModelList().isEmpty()) {
                cameraInstallationsLaunchView.launchSelectCameraModelFragmentNoCameras()
            } else {
                // Only the first model in the list is inspected. For example, with three models
                // where the first cannot be installed, the select-model page opens with that first
                // model's reason, whatever the other two allow.
                if (response.getCameraModelList()[0].canInstall()) {
                    cameraInstallationsLaunchView.launchCameraInstallationFragmentWithOrWithoutPreInstallation(response.getCameraModelList()[0])
                } else {
                    cameraInstallationsLaunchView.launchSelectCameraModelFragment(response.getCameraModelList()[0].getCantInstallReason())
                }
            }
        }
    }

    /**
     * Handles getting device lists from responses and launching device page
     *
     * @param response GetAllUninstalledDevicesInCurrentNetworkResponse
     */
    private fun handleGetAllUninstalledDevicesInCurrentNetworkResponse(response: GetAllUninstalledDevicesInCurrentNetworkResponse) {
        // Both branches pass the same videoDeviceTypes. Only whether any camera came back picks
        // the connected-devices page over the select-model page.
        if (!response.getCameraList().isEmpty()) {
            view?.launchConnectedDevicesPage(videoDeviceTypes)
        } else {
            view?.launchSelectModelPage(videoDeviceTypes)
        }
    }

    /**
     * The presenter passes itself as the callback, which is how the responses handled in onUpdate
     * reach it.
     */
    override fun createClient(): CameraInstallationsLaunchClientImpl {
        val application = mAlarmApplication
        return CameraInstallationsLaunchClientImpl(application, application.requestProcessor, this)
    }
}
