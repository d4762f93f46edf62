/*
 * Screen telling the user to join the camera's temporary Wi‑Fi network and then come back to the
 * app. `onCreateView` builds two numbered instruction rows. The presenter, created from the
 * arguments bundle, then fills in the network name and may swap the first step's text for the
 * Skybell variant. The presenter also switches whether Wi‑Fi is the default network through this
 * fragment. When Next is tapped it opens the command-sending screen, with or without a chosen
 * connection. Both back paths clear the identifier of the camera being installed in the shared
 * helper.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.DeviceAccessPointPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.DeviceAccessPointPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.InstallationCommandManagerFactory
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager

class DeviceAccessPointFragment : BaseCameraInstallationFragmentMVP<AlarmNoClient, DeviceAccessPointView, DeviceAccessPointPresenter>(), DeviceAccessPointView {
    /**
     * Created in `onCreate`. The text views below are set in `onCreateView`, so calling the view
     * methods that use them earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var mAlarmWifiManager: AlarmWifiManager
    private lateinit var wifiNameText: TextView
    private lateinit var gotoWifiStepDesc: TextView

    companion object {
        @JvmStatic
        fun newInstance(cameraModel: CameraModel, wifiNameFormat: String, givenCameraName: String): DeviceAccessPointFragment {
            return DeviceAccessPointFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("EXTRA_CAMERA_MODEL", cameraModel)
                bundle.putString("EXTRA_WIFI_NAME_FORMAT", wifiNameFormat)
                bundle.putString("EXTRA_GIVEN_CAMERA_NAME", givenCameraName)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.device_access_point_fragment, container, false)

        val headerTitle: TextView = rootView.findViewById(R.id.camera_installations_header_title)
        val headerDesc: TextView = rootView.findViewById(R.id.camera_installations_header_desc)
        val stepsContainer: LinearLayout = rootView.findViewById(R.id.instruction_steps_container)
        val icon: ImageView = rootView.findViewById(R.id.connect_wifi_lock_icon)
        wifiNameText = rootView.findViewById(R.id.connect_wifi_name)

        headerTitle.setText(R.string.camera_installation_connect_video_device)
        headerDesc.setText(R.string.camera_installation_created_temporary_wifi)

        // Each row is inflated with attachToRoot false and then added by hand, so the rows appear
        // in insertion order: step 1, then step 2.
        val firstStep: View = LayoutInflater.from(getContext()).inflate(R.layout.numbered_instruction_text, stepsContainer, false)
        val stepNumberGotoWifi = firstStep.findViewById<TextView>(R.id.instruction_number_text)
        gotoWifiStepDesc = firstStep.findViewById<TextView>(R.id.instruction_desc_text)
        stepNumberGotoWifi.text = "1"
        // The string resource holds HTML markup, which legacy mode renders as styled text.
        gotoWifiStepDesc.text = HtmlCompat.fromHtml(getString(R.string.camera_installation_goto_wifi_settings_no_sign_in), HtmlCompat.FROM_HTML_MODE_LEGACY)
        stepsContainer.addView(firstStep)

        val secondStep: View = LayoutInflater.from(getContext()).inflate(R.layout.numbered_instruction_text, stepsContainer, false)
        val stepNumberReturnToApp = secondStep.findViewById<TextView>(R.id.instruction_number_text)
        val returnToAppDesc = secondStep.findViewById<TextView>(R.id.instruction_desc_text)
        stepNumberReturnToApp.text = "2"
        // The app's own name is formatted into the return-to-app instruction.
        returnToAppDesc.text = getString(R.string.camera_installation_return_to_app, getString(R.string.app_name))
        stepsContainer.addView(secondStep)

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAlarmWifiManager = AlarmWifiManager(activity)
    }

    override fun createPresenter(): DeviceAccessPointPresenterImpl {
        // Missing arguments fall back to a default `CameraModel` and empty strings rather than
        // failing.
        val cameraModel = arguments?.getParcelable<CameraModel>("EXTRA_CAMERA_MODEL") ?: CameraModel()
        val wifiNameFormat = arguments?.getString("EXTRA_WIFI_NAME_FORMAT") ?: ""
        val givenCameraName = arguments?.getString("EXTRA_GIVEN_CAMERA_NAME") ?: ""
        return DeviceAccessPointPresenterImpl(alarmApplication, MultiSystemAccessManager(), cameraModel, wifiNameFormat, givenCameraName, InstallationCommandManagerFactory())
    }

    override fun setWifiName(wifiName: String) {
        wifiNameText.text = wifiName
    }

    /**
     * The base handling runs first, and only then does the presenter decide which connecting
     * screen to open.
     */
    override fun onNextButtonClicked() {
        super.onNextButtonClicked()
        presenter.onNextButtonClicked()
    }

    /**
     * This overwrites the step-1 text set in `onCreateView`, so it must run after the view exists.
     */
    override fun updateWifiStepDescForSkybell() {
        gotoWifiStepDesc.text = HtmlCompat.fromHtml(getString(R.string.camera_installation_goto_wifi_settings_serial_no_sign_in), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * The new fragment is pushed through `startNewFragment` with true, the same way as every
     * navigation in this wizard.
     */
    override fun launchConnectingCameraScreen(cameraModel: CameraModel, givenCameraName: String, skipPendingCameras: Boolean) {
        startNewFragment(SendInstallationCommandsFragment.newInstance(cameraModel, givenCameraName, skipPendingCameras), true)
    }

    override fun launchConnectingCameraScreenWithConnectionInfo(cameraModel: CameraModel, givenCameraName: String,
                                                                skipPendingCameras: Boolean, connectionInfoToUse: PotentialConnectionInfo) {
        startNewFragment(SendInstallationCommandsFragment.newInstance(cameraModel, givenCameraName, skipPendingCameras, connectionInfoToUse), true)
    }

    /**
     * The toolbar arrow and the hardware back button share one handler, so both clear the
     * installing camera's identifier.
     */
    override fun handleBackArrow(): Boolean {
        return onBackPressed()
    }

    override fun handleBackButton(): Boolean {
        return onBackPressed()
    }

    /**
     * This mutates the object held by the shared helper, so later wizard screens see a null
     * identifier. It returns false, so these handlers never report the event as consumed.
     */
    private fun onBackPressed(): Boolean {
        // Clear the identifier of the camera currently being installed
        val currentInstallingCamera = sharedCameraHelper.currentInstallingCamera
        currentInstallingCamera.identifier = null
        return false
    }

    override fun setWifiAsDefaultNetwork() {
        // Passing true asks the manager to make Wi‑Fi the default network.
        mAlarmWifiManager.setDefaultNetworkToWifi(true)
    }

    /**
     * Passing false undoes that request.
     */
    override fun removeWifiAsDefaultNetwork() {
        mAlarmWifiManager.setDefaultNetworkToWifi(false)
    }

    override fun hasNextButton(): Boolean {
        return true
    }
}
