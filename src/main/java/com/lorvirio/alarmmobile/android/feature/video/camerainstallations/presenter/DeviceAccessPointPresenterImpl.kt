/*
 * Runs the screen where the user joins the camera's Wi-Fi access point and then moves on to the
 * connecting screen. The init block builds an installation command queue manager from the cached
 * GetCameraInstallationInfoResponse. That manager gets this presenter as both its command listener
 * and its Wi-Fi provisioner, so ping results return through canPingCamera. Pressing next always
 * moves on without a connection check. Separately, every start after the first makes Wi-Fi the
 * default network and pings the camera, and a successful ping moves on with the manager's
 * connection info.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.DeviceAccessPointView
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem
import com.lorvirio.alarmmobile.core.util.BaseLogger

/**
 * This is the presenter for the device access point screen. It contains all of the presentation
 * logic for the screen.
 *
 */
class DeviceAccessPointPresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager,
        private val cameraModel: CameraModel,
        private val wifiNameFormat: String,
        private val givenCameraName: String,
        private val mInstallationCommandManagerFactory: InstallationCommandManagerFactory
) : AlarmPresenterImpl<DeviceAccessPointView, AlarmNoClient>(application, msaManager), DeviceAccessPointPresenter, BaseCommandManager.CommandListener, BaseCommandManager.WifiProvisioner {

    private var mInstallationCommandQueueManager: InstallationCommandQueueManager

    /**
     * Stays true until the first onStart after construction or after onViewCreated. That first
     * start does no ping; only later starts ping the camera.
     */
    private var isFirstTimeThrough: Boolean = false

    init {
        isFirstTimeThrough = true
        // Built once per presenter from cached installation info rather than from a new request,
        // because this presenter's client sends none.
        mInstallationCommandQueueManager = mInstallationCommandManagerFactory.makeInstallationCommandQueueManager(
                mAlarmApplication.getCachedResponse(GetCameraInstallationInfoResponse::class.java),
                this, this, this.cameraModel.cameraType, null)
    }

    override fun onResume() {
        super.onResume()
        view?.setWifiName(wifiNameFormat)
        // Only SkyBell cameras get the alternate Wi-Fi step description; every other camera type
        // keeps the default text.
        if (cameraModel.cameraType == CameraTypeEnum.SKYBELL) {
            view?.updateWifiStepDescForSkybell()
        }
    }

    override fun createClient(): AlarmNoClient {
        val application = mAlarmApplication
        val processor = application.requestProcessor
        return AlarmNoClientImpl(application, processor, this)
    }

    override fun onNextButtonClicked() {
        launchNextScreen(true)
    }

    /**
     * A true argument opens the connecting screen without connection info. A false argument is
     * reached only after a successful ping and also hands over the manager's connectionInfoToUse.
     */
    private fun launchNextScreen(skipConnectionCheck: Boolean) {
        if (skipConnectionCheck) {
            view?.launchConnectingCameraScreen(cameraModel, givenCameraName, skipConnectionCheck)
        } else {
            view?.launchConnectingCameraScreenWithConnectionInfo(cameraModel, givenCameraName, skipConnectionCheck, mInstallationCommandQueueManager.connectionInfoToUse!!)
        }
    }

    override fun onStart() {
        super.onStart()
        if (isFirstTimeThrough) {
            isFirstTimeThrough = false
        } else {
            view?.setWifiAsDefaultNetwork()
            BaseLogger.d("checking connection with camera")
            mInstallationCommandQueueManager?.pingCamera()
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Resets the flag so a recreated view again skips the ping on its first start.
        isFirstTimeThrough = true
    }

    override fun canPingCamera(pingSucceeded: Boolean?) {
        handlePingResult(pingSucceeded!!)
    }

    override fun handleCommandResponse(take: BaseCommandManager.ActionToTake?) {
        //do nothing since we're not sending any calls
    }

    fun handlePingResult(pingSucceeded: Boolean) {
        // The connection is stopped whether or not the ping succeeded. After a failed ping,
        // nothing here moves the user off this screen.
        mInstallationCommandQueueManager?.stopConnection()
        if (pingSucceeded) {
            BaseLogger.d("Ping successful, going to next screen")
            launchNextScreen(false)
        }
    }

    override fun getWifiProvisionItem(): WifiProvisionItem {
        return WifiProvisionItem()
    }

    override fun onStop() {
        super.onStop()
        // Undoes the default-network change made in onStart and stops the connection, so no
        // pinging continues while the screen is stopped.
        view?.removeWifiAsDefaultNetwork()
        mInstallationCommandQueueManager?.stopConnection()
    }
}
