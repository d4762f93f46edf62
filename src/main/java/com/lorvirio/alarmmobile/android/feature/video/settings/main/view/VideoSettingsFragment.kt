/*
 * Shows the video settings screen as a sectioned RecyclerView driven by a presenter. The presenter
 * calls showSettings and showVideoDevices to rebuild the "general" and "devices" sections, and
 * calls the navigateTo methods to push new fragments. Each item's click lambda routes back to a
 * presenter method. A "deviceOverview" fragment result can trigger a refresh. Launch flags in the
 * arguments can open web view rule screens when the fragment starts.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.main.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.databinding.VideoSettingsFragmentBinding
import com.lorvirio.alarmmobile.android.feature.video.autoplaysettings.AutoplayVideoHelper
import com.lorvirio.alarmmobile.android.feature.video.autoplaysettings.view.AutoplayVideoSettingsFragment
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage.ManageCameraGroupsFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.view.VideoSettingsDeviceOverviewFragment
import com.lorvirio.alarmmobile.android.feature.video.settings.main.client.VideoSettingsClient
import com.lorvirio.alarmmobile.android.feature.video.settings.main.model.VideoSettingsDevices
import com.lorvirio.alarmmobile.android.feature.video.settings.main.model.VideoSettingsOverview
import com.lorvirio.alarmmobile.android.feature.video.settings.main.permission.StreamVideoToPanelPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.video.settings.main.presenter.VideoSettingsPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.main.presenter.VideoSettingsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.settings.model.VideoSettingsDevice
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsRecyclerHelper
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionAdapter
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.permission.MultiVideoDebugPermissionsChecker
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.viewBinding
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

/**
 * Implements VideoSettingsView, so the presenter built in createPresenter drives every section
 * update and navigation here.
 */
class VideoSettingsFragment : AlarmMvpFragment<VideoSettingsClient, VideoSettingsView, VideoSettingsPresenter>(R.layout.video_settings_fragment),
    VideoSettingsView {

    companion object {

        @JvmStatic
        fun newInstance(): VideoSettingsFragment {
            return VideoSettingsFragment()
        }

        @JvmStatic
        fun newInstance(extras: Bundle?): VideoSettingsFragment {
            // The extras become the fragment's arguments, and onStart reads the two launch flags
            // from them.
            return VideoSettingsFragment().apply { arguments = extras }
        }
    }

    /**
     * binding.root is used directly as the RecyclerView, so this layout's root view must be a
     * RecyclerView.
     */
    private val binding by viewBinding(VideoSettingsFragmentBinding::bind)

    /**
     * The adapter and helper are fields, so they outlive each view; onViewCreated reattaches the
     * same adapter to every new RecyclerView.
     */
    private val adapter = VideoSettingsSectionAdapter()
    private val helper = VideoSettingsRecyclerHelper()

    /**
     * A new presenter is built with fresh collaborator instances each time this is called.
     */
    override fun createPresenter(): VideoSettingsPresenter {
        return VideoSettingsPresenterImpl(
            alarmApplication,
            MultiSystemAccessManager(),
            RequestProcessor(),
            AutoplayVideoHelper(),
            MultiVideoDebugPermissionsChecker(),
            StreamVideoToPanelPermissionsChecker()
        )
    }

    override fun getTitleResource(): Int {
        return R.string.video_settings_title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate with this fragment as lifecycle owner, so the listener is in
        // place before the device overview screen can post a result, and it is tied to this
        // fragment's lifecycle.
        setDeviceOverviewResultListener()
    }

    /**
     * Refreshes the settings when the device overview reports that a refresh is required
     */
    private fun setDeviceOverviewResultListener() {
        parentFragmentManager.setFragmentResultListener(
            "deviceOverview",
            this
        ) { _, bundle ->
            if (bundle.getBoolean("requiresRefresh", false)) {
                presenter.onRefreshRequired()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Both flags are checked on every start, one after the other, so if both are set, two
        // screens are pushed in this order.
        if (BundleUtils.getAndRemoveBoolean(arguments, "EXTRA_LAUNCH_VIDEO_RULES")) {
            launchVideoRules()
        }

        if (BundleUtils.getAndRemoveBoolean(arguments, "EXTRA_LAUNCH_VIDEO_RULES_NEW_BAA_RULE")) {
            launchNewBAARule()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.layoutManager = LinearLayoutManager(view.context)
        binding.root.adapter = adapter
        // Sections arrive later from the presenter, so restoring the RecyclerView's saved layout
        // state waits until the adapter has items.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        // These keys must match the ones passed to updateSection, and "general" is placed above
        // "devices".
        adapter.setSectionOrder(listOf("general", "devices"))

        helper.addDecorations(binding.root)
        // Decorations are added and saved state is restored each time a new view is created,
        // pairing with saveState in onDestroyView.
        helper.restoreState(binding.root)
    }

    override fun onDestroyView() {
        // State is saved before super, while the binding still refers to this view's RecyclerView.
        helper.saveState(binding.root)
        super.onDestroyView()
    }

    override fun showSettings(videoSettingsOverview: VideoSettingsOverview) {
        // Each Link is kept only when its overview flag is true, and listOfNotNull drops the rest.
        // Only the first three links get a divider. For example, showAutoplay true,
        // showRecordingRules false and the other flags true yield autoplay (divider), stream to
        // panel (divider) and camera groups, in that order.
        val settingItems: List<VideoSettingsSectionItem> = listOfNotNull(
            VideoSettingsSectionItem.Link(
                R.string.video_settings_autoplay,
                onClick = { presenter.onAutoplayClicked() }
            ).takeIf { videoSettingsOverview.showAutoplay }?.apply { addDivider = true },

            VideoSettingsSectionItem.Link(
                R.string.video_settings_recording_rules,
                onClick = { presenter.onRecordingRulesClicked() }
            ).takeIf { videoSettingsOverview.showRecordingRules }?.apply { addDivider = true },

            VideoSettingsSectionItem.Link(
                R.string.video_settings_stream_video_to_panel,
                onClick = { presenter.onStreamVideoToPanelClicked() }
            ).takeIf { videoSettingsOverview.showStreamVideoToPanel }?.apply { addDivider = true },

            VideoSettingsSectionItem.Link(
                R.string.video_settings_camera_groups,
                onClick = { presenter.onCameraGroupsClicked() }
            ).takeIf { videoSettingsOverview.showCameraGroups }
        )
        // Replaces the whole "general" section with the filtered list. An all-false overview gives
        // an empty section.
        adapter.updateSection("general", settingItems)
    }

    override fun showVideoDevices(devices: VideoSettingsDevices) {
        val devicesItems = mutableListOf<VideoSettingsSectionItem>()
        // The header with its add-device action always comes first, whatever the device state.
        devicesItems.add(createVideoDevicesHeader())
        // The when covers the three device states. Content adds one row per device, while Empty
        // and Loading each add a single placeholder row.
        when (devices) {
            is VideoSettingsDevices.Content ->
                addDevices(
                    devicesItems,
                    devices.devices
                )

            is VideoSettingsDevices.Empty -> addNoDevices(devicesItems)
            is VideoSettingsDevices.Loading -> addLoading(devicesItems)
        }
        adapter.updateSection("devices", devicesItems)
    }

    private fun addDevices(devicesItems: MutableList<VideoSettingsSectionItem>, devices: List<VideoSettingsDevice>) {
        // Every device row gets a divider. Its click lambda captures that row's device, so
        // presenter.onVideoDeviceClicked receives the tapped device.
        for (device in devices) {
            devicesItems.add(
                VideoSettingsSectionItem.Device(
                    device,
                    onClick = { presenter.onVideoDeviceClicked(device) }
                )
                    .apply { addDivider = true }
            )
        }
    }

    private fun addNoDevices(devicesItems: MutableList<VideoSettingsSectionItem>) {
        // The bind block is empty, so the no-items layout is shown as inflated.
        devicesItems.add(VideoSettingsSectionItem.Custom(R.layout.video_settings_no_items) { })
    }

    private fun addLoading(devicesItems: MutableList<VideoSettingsSectionItem>) {
        devicesItems.add(VideoSettingsSectionItem.Custom(R.layout.video_settings_loading) { })
    }

    private fun createVideoDevicesHeader(): VideoSettingsSectionItem.Header {
        return VideoSettingsSectionItem.Header(
            R.string.video_settings_video_devices,
            VideoSettingsSectionItem.Header.Action(
                content = R.string.video_settings_add_device,
                icon = R.drawable.icn_add,
                colorResId = R.color.branding_accent,
                onClick = { presenter.onAddDeviceClicked() }
            )
        )
    }

    override fun navigateToAddDevice() {
        // The analytics event is logged with the "Video Settings" source before the installation
        // flow is pushed.
        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Video Settings")

        // The installation flow is started for the selected customer with an empty list of Ints.
        startNewFragment(
            CameraInstallationFlowManager.launchCameraInstallationFragment(selectedCustomerId, arrayListOf<Int>()),
            true
        )
    }

    /**
     * This opens the same VIDEO_RULES web view as launchVideoRules, but with the recording-rules
     * title and three extra boolean arguments.
     */
    override fun navigateToRecordingRules() {
        startNewFragment(
            EmberWebViewFragment.newInstance(
                WebViewItemEnum.VIDEO_RULES,
                R.string.video_settings_recording_rules,
                menuTitleResource,
                true,
                false,
                true
            ),
            true
        )
    }

    override fun navigateToStreamVideoToPanel() {
        // Uses an empty title string and passes no menuTitleResource, unlike the rules screens.
        startNewFragment(
            EmberWebViewFragment.newInstance(
                WebViewItemEnum.EMBER_VIDEO_SETTINGS_STREAM_TO_PANEL,
                R.string.empty_string,
                true,
                false,
                true
            ),
            true
        )
    }

    override fun navigateToAutoplay() {
        startNewFragment(AutoplayVideoSettingsFragment(), true)
    }

    override fun navigateToCameraGroups() {
        startNewFragment(ManageCameraGroupsFragment.newInstance(), true)
    }

    override fun navigateToDeviceOverview(videoDevice: VideoSettingsDevice) {
        startNewFragment(VideoSettingsDeviceOverviewFragment.newInstance(videoDevice), true)
    }

    /**
     * This path is reached only through the EXTRA_LAUNCH_VIDEO_RULES argument flag in onStart, not
     * through a presenter callback.
     */
    private fun launchVideoRules() {
        startNewFragment(
            EmberWebViewFragment.newInstance(
                WebViewItemEnum.VIDEO_RULES,
                R.string.video_rules,
                menuTitleResource
            ),
            true
        )
    }

    /**
     * This path is reached only through the EXTRA_LAUNCH_VIDEO_RULES_NEW_BAA_RULE argument flag in
     * onStart, and it opens the business activity analytics web view.
     */
    private fun launchNewBAARule() {
        startNewFragment(
            EmberWebViewFragment.newInstance(
                WebViewItemEnum.VIDEO_BUSINESS_ACTIVITY_ANALYTICS,
                R.string.business_activity_analytics,
                menuTitleResource
            ),
            true
        )
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
