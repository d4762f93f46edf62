/*
 * Shows the settings of one video device as a sectioned two-column list and passes user taps to a
 * presenter, which decides what to show. Both factory methods store a DeviceOverviewInput under
 * "input", and createPresenter reads it back. The presenter then calls the view methods to fill or
 * remove named adapter sections, open web views or detail screens, and show action sheets, dialogs
 * and progress dialogs. Each section item carries a lambda that calls back into the presenter, so
 * data flows from presenter to adapter and taps flow from items to presenter.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.view

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.databinding.VideoSettingsDeviceOverviewFragmentBinding
import com.lorvirio.alarmmobile.android.feature.actionsheet.ActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.video.settings.VideoSettingsCacheImpl
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.client.VideoSettingsDeviceOverviewClient
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.model.DeviceOverviewAutomation
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.model.DeviceOverviewDeviceDetails
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.model.DeviceOverviewInput
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.model.DeviceOverviewSettings
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.presenter.VideoSettingsDeviceOverviewPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.presenter.VideoSettingsDeviceOverviewPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.removedevice.RemoveDeviceActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.removedevice.RemoveDeviceActionSheetListener
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.removedevice.RemoveDeviceActionSheetPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.setcameraname.SetCameraNameActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.setcameraname.SetCameraNameActionSheetListener
import com.lorvirio.alarmmobile.android.feature.video.settings.deviceoverview.setcameraname.SetCameraNameActionSheetPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.model.DeviceStatusUiModel
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.view.VideoSettingsDeviceStatusFragment
import com.lorvirio.alarmmobile.android.feature.video.settings.model.VideoSettingsDevice
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsRecyclerHelper
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionAdapter
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Button
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.DeviceDetails
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.DeviceOverviewDeviceStatus
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.DeviceOverviewSignalStrength
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Header
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Link
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.model.SignalStrengthUiModel
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.view.VideoSettingsSignalStrengthFragment
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewDoorbellNotificationsFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.viewBinding
import com.lorvirio.alarmmobile.commonui.util.snackbar.showSnackbar
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

class VideoSettingsDeviceOverviewFragment : AlarmMvpFragment<VideoSettingsDeviceOverviewClient, VideoSettingsDeviceOverviewView, VideoSettingsDeviceOverviewPresenter>(R.layout.video_settings_device_overview_fragment), VideoSettingsDeviceOverviewView {

    companion object {
        /**
         * Stores only the id, wrapped as DeviceOverviewInput.Id, under the "input" key that
         * createPresenter and getPresenterKey read back.
         */
        fun newInstance(deviceId: Int): VideoSettingsDeviceOverviewFragment {
            val f = VideoSettingsDeviceOverviewFragment()
            val args = Bundle()
            args.putParcelable("input", DeviceOverviewInput.Id(deviceId))
            f.arguments = args

            return f
        }

        /**
         * Stores the whole device object as the DeviceOverviewInput.Device variant; apart from the
         * variant it stores, this matches the id-based factory.
         */
        fun newInstance(device: VideoSettingsDevice): VideoSettingsDeviceOverviewFragment {
            val f = VideoSettingsDeviceOverviewFragment()
            val args = Bundle()
            args.putParcelable("input", DeviceOverviewInput.Device(device))
            f.arguments = args

            return f
        }
    }

    /**
     * error() throws IllegalStateException when the arguments lack "input", so this fragment has
     * to be created through one of the newInstance methods. VideoSettingsCacheImpl is passed as an
     * object, without a constructor call.
     */
    override fun createPresenter() =
        VideoSettingsDeviceOverviewPresenterImpl(
            alarmApplication,
            MultiSystemAccessManager(),
            RequestProcessor(),
            VideoSettingsDeviceOverviewPresenterImpl.Permissions(),
            arguments?.getParcelable<DeviceOverviewInput>("input") ?: error("DeviceOverviewInput not provided!"),
            VideoSettingsCacheImpl
        )

    /**
     * Appends the device id and the input variant to the base key, so each device/variant pair
     * gets its own presenter. For device 42 passed as a Device, the suffix is "42true"; passed as
     * an Id, it is "42false". Without arguments, the suffix becomes "nullfalse".
     */
    override fun getPresenterKey(): String {
        val arg = arguments?.getParcelable<DeviceOverviewInput>("input")
        return "${super.getPresenterKey()}${arg?.deviceId}${arg is DeviceOverviewInput.Device}"
    }

    override fun getTitleResource() = R.string.video_settings_device_overview

    override fun getRefreshableView(): SwipeRefreshLayout = binding.swipeRefresh

    override fun hasTitle() = true

    override fun canRefresh() = true

    /**
     * The recycler is wired only after the base class has handled the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerView(view)
    }

    override fun clearRefreshing() {
        super.clearRefreshing()
    }

    /**
     * While loading, the progress bar shows and the whole swipe-refresh content is hidden; isGone
     * also removes its space from the layout.
     */
    override fun setLoading(isLoading: Boolean) {
        binding.progressBar.isVisible = isLoading
        binding.swipeRefresh.isGone = isLoading
    }

    private fun setUpRecyclerView(view: View) {
        // Two columns let device status and signal strength sit side by side; SpanSizeLookup makes
        // every other item take both columns.
        layoutManager = GridLayoutManager(view.context, 2, RecyclerView.VERTICAL, false)
        layoutManager.spanSizeLookup = SpanSizeLookup()
        binding.recycler.adapter = mainAdapter
        binding.recycler.layoutManager = layoutManager
        helper.addDecorations(binding.recycler)
        // Pairs with helper.saveState in onDestroyView. The helper is a fragment field, so it
        // outlives each view instance.
        helper.restoreState(binding.recycler)
        // These ids fix the order sections appear in, whatever order the presenter fills them in.
        // updateSection, removeSection and SpanSizeLookup must use exactly the same strings.
        mainAdapter.setSectionOrder(listOf("name", "deviceStatus", "signalStrength", "settings", "automation", "usageReport", "removeDevice"))
    }

    private val binding by viewBinding(VideoSettingsDeviceOverviewFragmentBinding::bind)
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Lazy, so the dialog is built on first show or dismiss with the context available at that
     * moment, and then reused for the life of the fragment.
     */
    private val removingDeviceDialog: ProgressDialog by lazy { createProgressDialog(R.string.video_settings_device_overview_remove_device_progress) }
    private val renamingDeviceDialog: ProgressDialog by lazy { createProgressDialog(R.string.video_settings_device_overview_rename_device_progress) }
    /**
     * The adapter and helper are fragment fields, not view fields, so they persist when the view
     * is destroyed and recreated.
     */
    private val mainAdapter = VideoSettingsSectionAdapter()
    private val helper = VideoSettingsRecyclerHelper()

    /**
     * Saves the helper state before super.onDestroyView, while binding.recycler still refers to
     * the current view.
     */
    override fun onDestroyView() {
        helper.saveState(binding.recycler)
        super.onDestroyView()
        // The inner SpanSizeLookup holds a reference to this fragment and its adapter. Swapping in
        // the default lookup releases that reference from the layout manager.
        layoutManager.spanSizeLookup = GridLayoutManager.DefaultSpanSizeLookup()
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1000 is the request code used for the device-not-supported dialog
        if (requestCode == 1000 && resultCode == 1) {
            presenter?.onDeviceNotSupportedAcknowledged()
        }
    }

    /**
     * Each show* method replaces its whole section with a one-item list; position is passed
     * unchanged to the item.
     */
    override fun showCameraDetails(position: Int, details: DeviceOverviewDeviceDetails) {
        val section = listOf(
            DeviceDetails(
                position,
                details
            ) {
                presenter.onEditCameraNameClicked()
            })
        mainAdapter.updateSection("name", section)
    }

    override fun showEditCameraNameDialog(currentCameraName: String) {
        val factory: ActionSheetFactory<AlarmNoClient> = SetCameraNameActionSheetFactory(alarmApplication)
        // The sheet's presenter reports back to this fragment's presenter through a cast. A
        // presenter that does not implement SetCameraNameActionSheetListener fails with
        // ClassCastException when the sheet opens.
        val sheet = factory
            .getActionSheetDialog(
                SetCameraNameActionSheetPresenter(
                    alarmApplication,
                    presenter as SetCameraNameActionSheetListener,
                    currentCameraName
                )
            )
        showFragmentDialog(sheet)
    }

    override fun showDeviceStatus(position: Int, deviceStatus: DeviceStatusUiModel) {
        // A one-item section; SpanSizeLookup checks that size to decide whether it can share a row
        // with signal strength.
        val section = listOf(
            DeviceOverviewDeviceStatus(
                position,
                deviceStatus
            ) {
                presenter.onOpenDeviceStatusClicked()
            })
        mainAdapter.updateSection("deviceStatus", section)
    }

    override fun openDeviceStatusView(device: VideoSettingsDevice) {
        // Passing true to startNewFragment matches every other navigation call in this fragment.
        startNewFragment(VideoSettingsDeviceStatusFragment.newInstance(device), true)
    }

    override fun showSignalStrength(position: Int, signalStrength: SignalStrengthUiModel) {
        // Like device status, this is a single-item section; that single item lets the two share a
        // row.
        val section = listOf(
            DeviceOverviewSignalStrength(
                position,
                signalStrength
            ) {
                presenter.onOpenSignalStrengthClicked()
            })
        mainAdapter.updateSection("signalStrength", section)
    }

    override fun openSignalStrengthView(device: VideoSettingsDevice) {
        startNewFragment(VideoSettingsSignalStrengthFragment.newInstance(device), true)
    }

    override fun showSettings(settings: DeviceOverviewSettings) {
        // takeIf turns a link into null when its flag is false, and listOfNotNull drops it. The
        // header, General and Network are always present. For example, showVideo true with the
        // other flags false gives Header, General, Network, Video.
        val items = listOfNotNull(
            Header(R.string.video_settings_device_overview_settings),
            Link(R.string.video_settings_device_overview_settings_general) { presenter.onGeneralClicked() }.withDivider(),
            Link(R.string.video_settings_device_overview_settings_network) { presenter.onNetworkClicked() }.withDivider(),
            Link(R.string.video_settings_device_overview_settings_video) { presenter.onVideoClicked() }.withDivider().takeIf { settings.showVideo },
            Link(R.string.video_settings_device_overview_settings_audio) { presenter.onAudioClicked() }.withDivider().takeIf { settings.showAudio },
            Link(R.string.video_settings_device_overview_settings_alerts) { presenter.onAlertsClicked() }.withDivider().takeIf { settings.showAlerts },
            Link(R.string.video_settings_device_overview_settings_lights) { presenter.onLightsClicked() }.takeIf { settings.showLights }
        )
        mainAdapter.updateSection("settings", items)
    }

    override fun openGeneralSettings(deviceId: Int) {
        // Every settings page from here down opens a device-specific web view through
        // startWebView, each with its own page and title.
        startWebView(WebViewItemEnum.EMBER_VIDEO_GENERAL_SETTINGS, deviceId, R.string.video_settings_device_overview_settings_general_title)
    }

    override fun openNetworkSettings(deviceId: Int) {
        startWebView(WebViewItemEnum.EMBER_VIDEO_NETWORK_INFO_SETTINGS, deviceId, R.string.video_settings_device_overview_settings_network_title)
    }

    override fun openVideoSettings(deviceId: Int) {
        startWebView(WebViewItemEnum.EMBER_VIDEO_CONFIGURATION_SETTINGS, deviceId, R.string.video_settings_device_overview_settings_video_title)
    }

    override fun openAudioSettings(deviceId: Int) {
        startWebView(WebViewItemEnum.EMBER_VIDEO_AUDIO_SETTINGS, deviceId, R.string.video_settings_device_overview_settings_audio_title)
    }

    override fun openAlertsSettings(deviceId: Int) {
        startWebView(WebViewItemEnum.EMBER_VIDEO_ALERTS_SETTINGS, deviceId, R.string.video_settings_device_overview_settings_alerts_title)
    }

    /**
     * Uses a different page and title string than openLightsSettingsOverview; the presenter
     * chooses which of the two to call.
     */
    override fun openLightsSettings(deviceId: Int) {
        startWebView(WebViewItemEnum.EMBER_VIDEO_LIGHTS_SETTINGS, deviceId, R.string.video_settings_device_settings_lights_title)
    }

    override fun openLightsSettingsOverview(deviceId: Int) {
        startWebView(
            wvie = WebViewItemEnum.EMBER_VIDEO_LIGHTS_SETTINGS_OVERVIEW,
            deviceId = deviceId,
            title = R.string.video_settings_device_overview_settings_lights_title
        )
    }

    override fun showAutomation(automation: DeviceOverviewAutomation) {
        // The header is always added, even when every link is filtered out; the section disappears
        // only through hideAutomation. The connected-recorder link appears only when a recorder
        // exists, and shows its name as a second text.
        val items = listOfNotNull(
            Header(R.string.video_settings_device_overview_automation),
            Link(R.string.video_settings_device_overview_automation_recording_rules) { presenter.onRecordingRulesClicked() }.withDivider().takeIf { automation.showRecordingRules },
            Link(R.string.video_settings_device_overview_automation_onboard_schedule) { presenter.onOnboardScheduleClicked() }.withDivider().takeIf { automation.showOnboardSchedule },
            Link(R.string.setup_doorbell_notifications) { presenter.onSetupDoorbellCallNotificationClicked() }.withDivider().takeIf { automation.showSetupDoorbellCallNotification },
            Link(R.string.video_settings_device_overview_automation_connected_recorder, automation.connectedRecorder?.name) { presenter.onConnectedRecorderClicked() }.takeIf { automation.connectedRecorder != null }
        )
        mainAdapter.updateSection("automation", items)
    }

    override fun hideAutomation() {
        mainAdapter.removeSection("automation")
    }

    /**
     * Not tied to a device: no device id is passed, and a different
     * EmberWebViewFragment.newInstance overload is used.
     */
    override fun openRecordingRulesCloud() {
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

    override fun openOnboardSchedule(deviceId: Int) {
        startWebView(WebViewItemEnum.VIDEO_ONBOARD_SCHEDULE, deviceId, R.string.video_settings_device_overview_automation_onboard_schedule)
    }

    override fun openDoorbellCallNotification() {
        startNewFragment(WebViewDoorbellNotificationsFragment(), true)
    }

    override fun openConnectedRecorder(deviceId: Int, channel: Int?) {
        // Without a channel, the shared startWebView path is used. With a channel, the raw page
        // value is sent along with a query string, for example "channel=3" for channel 3.
        when (channel) {
            null -> startConnectedRecorderWebView(deviceId)
            else -> startConnectedRecorderWebViewWithChannel(deviceId, channel)
        }
    }

    private fun startConnectedRecorderWebView(deviceId: Int) {
        startWebView(
            wvie = WebViewItemEnum.VIDEO_ADD_SVR_RECORDING_SCHEDULE,
            deviceId = deviceId,
            title = R.string.video_settings_device_overview_automation_connected_recorder
        )
    }

    private fun startConnectedRecorderWebViewWithChannel(deviceId: Int, channel: Int) {
        // Passes WebViewItemEnum's value and the device id as a string to a different newInstance
        // overload than startWebView uses.
        startNewFragment(
            EmberWebViewFragment.newInstance(
                WebViewItemEnum.VIDEO_ADD_SVR_RECORDING_SCHEDULE.value,
                R.string.video_settings_device_overview_automation_connected_recorder,
                deviceId.toString(),
                true,
                "channel=$channel"
            ),
            true
        )
    }

    override fun openUsageReport(deviceId: Int) {
        startWebView(WebViewItemEnum.VIEW_USAGE_REPORT, deviceId, R.string.video_settings_device_overview_view_usage_report)
    }

    /**
     * Used by every device-specific web view here except the channel variant. The device id is
     * sent as a string, with an empty fourth argument and the menu title from the base class.
     */
    private fun startWebView(wvie: WebViewItemEnum, deviceId: Int, title: Int) {
        startNewFragment(
            EmberWebViewFragment.newInstance(
                wvie,
                deviceId.toString(),
                title,
                "",
                menuTitleResource,
                true,
                false,
                true
            ),
            true
        )
    }

    override fun setViewUsageReportVisibility(isVisible: Boolean) {
        // Showing rebuilds the single-button section; hiding removes the section entirely.
        if (isVisible) showViewUsageReport() else mainAdapter.removeSection("usageReport")
    }

    private fun showViewUsageReport() {
        val items = listOf(Button(R.string.video_settings_device_overview_view_usage_report) { presenter.onViewUsageReportClicked() })
        mainAdapter.updateSection("usageReport", items)
    }

    override fun setRemoveDeviceVisibility(isVisible: Boolean) {
        if (isVisible) {
            // The only button given a color resource, the red accent.
            val removeDeviceItem = listOf(Button(R.string.video_settings_device_overview_remove_device, R.color.adc_accent_red) { presenter.onRemoveThisDeviceClicked() })
            mainAdapter.updateSection("removeDevice", removeDeviceItem)
        } else {
            mainAdapter.removeSection("removeDevice")
        }
    }

    override fun showConfirmRemoveDevicePrompt() {
        val factory: ActionSheetFactory<AlarmNoClient> = RemoveDeviceActionSheetFactory(alarmApplication)
        // As with renaming, the sheet reports to this fragment's presenter, which must implement
        // RemoveDeviceActionSheetListener or the cast throws.
        showFragmentDialog(factory.getActionSheetDialog(RemoveDeviceActionSheetPresenter(alarmApplication, presenter as RemoveDeviceActionSheetListener)))
    }

    private fun createProgressDialog(@StringRes messageId: Int) =
        ProgressDialog(context).apply {
            setMessage(getString(messageId))
            // Cannot be cancelled by the user, so it stays up until the presenter sets its
            // visibility to false.
            setCancelable(false)
        }

    /**
     * Both branches return Unit, so the expression body fits the interface's Unit return.
     */
    override fun setRemovingProgressDialogVisibility(isVisible: Boolean) =
        if (isVisible) removingDeviceDialog.show() else removingDeviceDialog.dismiss()

    override fun setRenamingProgressDialogVisibility(isVisible: Boolean) =
        if (isVisible) renamingDeviceDialog.show() else renamingDeviceDialog.dismiss()

    override fun showFailedMessage() {
        // Shown through the hosting activity; when alarmActivity is null, nothing is shown.
        alarmActivity?.showSnackbar(R.string.alert_dialog_no_connection)
    }

    override fun showDeviceNotSupportedMessage() {
        // 1000 is the request code onDialogFinished checks before acknowledging.
        showFragmentDialog(DialogFactory.buildDeviceNotSupportedDialog(this, 1000))
    }

    override fun finish() {
        // Closes this screen through the base class's finishFragment.
        finishFragment()
    }

    override fun setRequiresRefresh() {
        // Any listener registered for the "deviceOverview" result key receives requiresRefresh =
        // true.
        setFragmentResult("deviceOverview", bundleOf("requiresRefresh" to true))
    }

    override fun dismissActiveDialog() {
        throw NullPointerException()
    }

    // Device status and signal strength share a row when both sections hold a single item.
    private inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * Both sections take one column only when the other section holds exactly one item. With
         * one item each, both return 1 and sit side by side. If signalStrength is missing, its
         * size is null, which is not 1, so deviceStatus takes the full width of 2.
         */
        override fun getSpanSize(position: Int): Int {
            return when (mainAdapter.findSectionForItemPosition(position)?.sectionId) {
                "deviceStatus" -> if (mainAdapter.getSection("signalStrength")?.items?.size == 1) 1 else 2
                "signalStrength" -> if (mainAdapter.getSection("deviceStatus")?.items?.size == 1) 1 else 2
                else -> 2
            }
        }
    }
}
