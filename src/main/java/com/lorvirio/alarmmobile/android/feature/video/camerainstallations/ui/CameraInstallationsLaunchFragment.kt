/*
 * Empty launch screen that starts the camera installation wizard. Each time the fragment starts,
 * its presenter inspects the shared camera helper and calls back one of the view methods. Those
 * methods either replace this screen with the next wizard step (polling, connected devices, model
 * selection or installation) or leave the wizard. The factory methods store all inputs in the
 * arguments bundle. `createPresenter` reads them back with defaults, so a fragment built without a
 * factory still gets an empty device list, false for skipping and an empty model name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.CameraInstallationsLaunchClient
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.CameraInstallationsLaunchPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.CameraInstallationsLaunchPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager
import com.lorvirio.alarmmobile.core.util.BaseLogger
import java.util.ArrayList

class CameraInstallationsLaunchFragment : BaseCameraInstallationFragmentMVP<CameraInstallationsLaunchClient, CameraInstallationsLaunchView, CameraInstallationsLaunchPresenter>(), CameraInstallationsLaunchView {

    companion object {
        @JvmStatic
        fun newInstance(modelName: String): CameraInstallationsLaunchFragment{
            // Delegates to the main factory with skipping turned on, an empty device-type list and
            // no original location. It then adds the model name to the bundle that the factory has
            // just set, so `arguments` is non-null here.
            return newInstance(skipPendingCameras = true).apply {
                arguments?.putString("EXTRA_MODEL_NAME", modelName)
                removePresenterFromCacheIfPresent()
            }
        }

        @JvmStatic
        fun newInstance(videoDeviceTypes: ArrayList<Int> = ArrayList(),
                        skipPendingCameras: Boolean,
                        originalLocation: String? = null): CameraInstallationsLaunchFragment {
            return CameraInstallationsLaunchFragment().apply {
                    val bundle = Bundle()
                    bundle.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes)
                    bundle.putBoolean("EXTRA_SKIP_PENDING_CAMERAS", skipPendingCameras)
                    bundle.putString("EXTRA_ORIGINAL_LOCATION", originalLocation)
                    arguments = bundle
            }
    }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.camera_installation_empty_launch_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, not just the first. Returning to this fragment therefore makes
        // the presenter route again.
        presenter.launchOrLeaveInstallations(sharedCameraHelper)
    }

    override fun launchPollingPage() {
        startNewFragment(CameraInstallationFlowManager.getPollingFragment(listenerTag), true)

    }

    override fun launchConnectedDevicesPage(videoDeviceTypes: ArrayList<Int>) {
        startNewFragment(CameraInstallationFlowManager.getEthernetNoFilterFragment(listenerTag, videoDeviceTypes), true)
    }

    override fun launchSelectModelPage(videoDeviceTypes: ArrayList<Int>) {
        startNewFragment(CameraInstallationFlowManager.getSelectCameraModelFragment(listenerTag, videoDeviceTypes), true)
    }

    override fun leaveCameraInstallations() {
        BaseLogger.d("Leaving Camera Installations")
        alarmActivity.toolBarCancelButtonClicked()
        finishFragment()
    }

    override fun launchCameraInstallationFragmentWithOrWithoutPreInstallation(cameraModel: CameraModel) {
        // The flow manager can return null, in which case no screen is pushed and this empty
        // fragment stays shown. An empty device-type list is always passed here.
        CameraInstallationFlowManager.getCameraInstallationFragmentWithOrWithoutPreInstallation(selectedCustomerId, cameraModel, ArrayList())?.let {
            startNewFragment(it, true)
        }
    }

    override fun launchSelectCameraModelFragment(errorString: String?) {
        startNewFragment(SelectCameraModelFragment.newInstance(errorString), true)
    }

    override fun launchSelectCameraModelFragmentNoCameras() {
        startNewFragment(SelectCameraModelFragment.newInstance(getString(R.string.video_install_wizard_no_permission)), true)
    }

    /**
     * An original location passed to the factory replaces the inherited tag. The pages launched
     * above use this tag, so they report to that location instead of this fragment. A null or
     * missing value falls back to the base tag.
     */
    override fun getListenerTag(): String {
        arguments?.let {
            val originalLocation = it.getString("EXTRA_ORIGINAL_LOCATION")

            originalLocation?.let {
                return it
            }
        }

        return super.getListenerTag()
    }


    override fun createPresenter(): CameraInstallationsLaunchPresenterImpl {
        val videoDeviceTypes = arguments?.getIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES") ?: ArrayList()
        // The `== true` comparison turns a missing bundle (null) into false.
        val skipPendingCameras = arguments?.getBoolean("EXTRA_SKIP_PENDING_CAMERAS") == true //default to false
        // An empty model name means the fragment was not built through the model-name factory.
        val modelName = arguments?.getString("EXTRA_MODEL_NAME") ?: ""
        return CameraInstallationsLaunchPresenterImpl(alarmApplication, MultiSystemAccessManager(), videoDeviceTypes, skipPendingCameras, modelName)
    }

    /**
     * Returning false means this screen does not force portrait orientation.
     */
    override fun locksToPortrait(): Boolean {
        return false
    }
}
