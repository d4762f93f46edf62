/*
 * Entry getters record a back stack name and return the first screen of a flow, and
 * exitInstallations later pops back to that name. The launch methods reset the customer's current
 * installing camera before returning the launch screen. The start methods then write the chosen
 * model onto that camera and pick the next screen.
 * getCameraInstallationFragmentWithoutPreInstallation dereferences the current camera with !!, so
 * a launch method, or something else that leaves a current camera in place, has to run for the
 * same customer first.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util

import android.util.SparseArray

import androidx.fragment.app.FragmentManager

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.LedTutorialFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PreInstallationStepFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledEthernetDevicesFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SelectCameraModelFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.WebViewInstallationTutorialFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.util.CollectionUtils
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

/**
 * Routes the camera installation screens and keeps the per-customer install state and the back
 * stack entry to return to when the flow ends.
 */
class CameraInstallationFlowManager {

    /**
     * Static functions
     */
    companion object {

        /**
         * Back stack name that exitInstallations pops to, set by whichever entry fragment was
         * requested last; one value is shared by all customers.
         */
        private var originalLocation: String? = null
        /**
         * One helper per customer id, kept for the life of the process because nothing here
         * removes entries.
         */
        val sharedInstallingCamerasHelpers by lazy { SparseArray<SharedInstallingCamerasHelper>() }

        /**
         * Returns the customer's helper, creating and storing one on first use so later calls with
         * the same customer id share its state.
         */
        fun getSharedInstallingCamerasHelper(customerId: Int): SharedInstallingCamerasHelper {

            // A customer id with no entry reads as null, which is the signal to create the helper.
            var sharedInstallingCamerasHelper = sharedInstallingCamerasHelpers[customerId]
            if (sharedInstallingCamerasHelper == null) {
                sharedInstallingCamerasHelper = SharedInstallingCamerasHelper()
                sharedInstallingCamerasHelpers[customerId] = sharedInstallingCamerasHelper
            }
            return sharedInstallingCamerasHelper
        }

        /**
         * Overwrites any name recorded by an earlier entry point, so only the latest call decides
         * where exitInstallations returns.
         */
        fun getEthernetNoFilterFragment(location: String, deviceTypes: ArrayList<Int>): AlarmFragment {
            this.originalLocation = location
            return SearchUninstalledEthernetDevicesFragment.newInstance(SearchUninstalledEthernetDevicesFragment.EthernetFilterEnum.NO_FILTER, null, deviceTypes)
        }

        fun getSelectCameraModelFragment(location: String, deviceTypes: ArrayList<Int>): AlarmFragment {
            this.originalLocation = location
            return SelectCameraModelFragment.newInstance(deviceTypes)
        }

        fun getPollingFragment(location: String): AlarmFragment {
            this.originalLocation = location
            return ConfigureCameraFragment.newInstance()
        }

        /**
         * With flags 0 the named entry itself stays on the stack and only the entries above it are
         * popped. If nothing was recorded, the error is logged but the pop still runs. With a null
         * name, popBackStack pops just the top entry. A null fm skips the pop but still clears the
         * name.
         */
        fun exitInstallations(fm: FragmentManager?) {
            if (BaseStringUtils.isNullOrEmpty(originalLocation)) {
                BaseLogger.e("Original Location is empty")
            }
            fm?.popBackStack(originalLocation, 0)
            // Clearing the name means a second exit without a new entry point hits the
            // empty-location log.
            originalLocation = null
        }

        // ------------- Launch install camera flow ---------------- //

        fun launchCameraInstallationFragment(customerId: Int, deviceTypes: ArrayList<Int>): CameraInstallationsLaunchFragment {
            // Resets the current camera so state from an earlier attempt for this customer is not
            // carried into the new flow. The false flag marks this as a plain launch, and the
            // recovery overload passes true.
            var sharedInstallingCamerasHelper = getSharedInstallingCamerasHelper(customerId)
            sharedInstallingCamerasHelper.clearCurrentInstallingCamera()
            return CameraInstallationsLaunchFragment.newInstance(deviceTypes, false)
        }

        fun launchCameraInstallationFragment(customerId: Int, deviceTypes: ArrayList<Int>, doorbellRecoveryInfo: DoorbellRecoveryInfo): CameraInstallationsLaunchFragment {
            var sharedInstallingCamerasHelper = getSharedInstallingCamerasHelper(customerId)
            sharedInstallingCamerasHelper.clearCurrentInstallingCamera()
            // The !! relies on clearCurrentInstallingCamera leaving a camera in place. If it does
            // not, this throws a NullPointerException.
            sharedInstallingCamerasHelper.getCurrentInstallingCamera()!!.setRecoveryInfo(doorbellRecoveryInfo)
            return CameraInstallationsLaunchFragment.newInstance(deviceTypes, true)
        }

        // ------------- Start camera installation  ---------------- //

        fun getCameraInstallationFragmentWithOrWithoutPreInstallation(customerId: Int, cameraModel: CameraModel, deviceTypes: ArrayList<Int>): AlarmFragment? {
            // A model with at least one pre-installation step shows those steps first. A null or
            // empty list goes straight to the installation screen.
            if (!CollectionUtils.isNullOrEmpty(cameraModel.preInstallationSteps)) {
                return PreInstallationStepFragment.newInstance(cameraModel)
            } else {
                return getCameraInstallationFragmentWithoutPreInstallation(customerId, cameraModel, deviceTypes)
            }
        }

        /**
         * The model and its mode are stored on the current camera before the screen is chosen, so
         * they stay stored even when null is returned. The default empty deviceTypes only reaches
         * the VPN tutorial.
         */
        fun getCameraInstallationFragmentWithoutPreInstallation(customerId: Int, cameraModel: CameraModel, deviceTypes: ArrayList<Int> = arrayListOf<Int>()): AlarmFragment? {
            val installationMode = cameraModel.installationModeEnum
            val sharedInstallingCamerasHelper = getSharedInstallingCamerasHelper(customerId)
            val currentInstallingCamera = sharedInstallingCamerasHelper.getCurrentInstallingCamera()

            currentInstallingCamera!!.cameraModel = cameraModel
            currentInstallingCamera.installationModeEnum = installationMode

            // BLE and AP modes share the LED tutorial, and only VPN uses the web tutorial with the
            // model name. Any other mode, including null, logs an error and returns null, which
            // callers must handle.
            when (installationMode) {
                InstallationModeEnum.VPN_MODE -> return WebViewInstallationTutorialFragment.newInstance(cameraModel.modelName, deviceTypes)
                InstallationModeEnum.BLE_MODE -> return LedTutorialFragment.newInstance(cameraModel)
                InstallationModeEnum.AP_MODE -> return LedTutorialFragment.newInstance(cameraModel)
                else -> BaseLogger.e("Unknown installationModeEnum")
            }
            return null
        }
    }
}
