/*
 * Shows a video device's network details, its current status and a status history as three
 * sections of one RecyclerView list, filled in by a presenter through the view callbacks. The
 * device arrives in the fragment arguments written by newInstance and is passed to the presenter
 * when it is created. Each show method rebuilds one whole section and swaps it into the shared
 * adapter by key, so the calls may come in any order while the screen keeps the order network,
 * device status, history. Taps on the status button and the history info icon are sent to the
 * presenter, and the last two view methods open the info sheet and the article page.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.view

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.databinding.VideoSettingsDeviceStatusFragmentBinding
import com.lorvirio.alarmmobile.android.feature.actionsheet.ActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.video.settings.VideoSettingsCacheImpl
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.client.VideoSettingsDeviceStatusClient
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.historyinfo.DeviceStatusHistoryInfoActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.historyinfo.DeviceStatusHistoryInfoActionSheetListener
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.historyinfo.DeviceStatusHistoryInfoActionSheetPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.model.DeviceStatusHistoryState
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.model.DeviceStatusUiModel
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.presenter.VideoSettingsDeviceStatusPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.devicestatus.presenter.VideoSettingsDeviceStatusPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.settings.model.NetworkInfoUiModel
import com.lorvirio.alarmmobile.android.feature.video.settings.model.NetworkInfoUiModel.WiFi
import com.lorvirio.alarmmobile.android.feature.video.settings.model.VideoSettingsDevice
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsRecyclerHelper
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionAdapter
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Header
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.History
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Simple
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.LocalUrlWebViewBasicFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.viewBinding
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

class VideoSettingsDeviceStatusFragment :
    AlarmMvpFragment<VideoSettingsDeviceStatusClient, VideoSettingsDeviceStatusView, VideoSettingsDeviceStatusPresenter>(
        R.layout.video_settings_device_status_fragment
    ),
    VideoSettingsDeviceStatusView {

    /**
     * The binding's root is itself the RecyclerView, so the layout manager and adapter are set on
     * binding.root directly.
     */
    private val binding: VideoSettingsDeviceStatusFragmentBinding by viewBinding(VideoSettingsDeviceStatusFragmentBinding::bind)
    /**
     * Created once per fragment instance, not per view, so the same adapter object is reattached
     * when the view is recreated.
     */
    private val adapter = VideoSettingsSectionAdapter()
    /**
     * Kept on the fragment so the state saved in onDestroyView is there for restoreState when the
     * view is built again.
     */
    private val recyclerHelper = VideoSettingsRecyclerHelper()

    override fun createPresenter(): VideoSettingsDeviceStatusPresenter {
        // With no device in the arguments, error throws IllegalStateException here, so the
        // fragment must be built through newInstance.
        return VideoSettingsDeviceStatusPresenterImpl(
            alarmApplication,
            MultiSystemAccessManager(),
            RequestProcessor(),
            arguments?.getParcelable(KEY_DEVICE) ?: error("Device not provided"),
            VideoSettingsCacheImpl
        )
    }

    override fun getTitleResource() = R.string.video_settings_device_status

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.layoutManager = LinearLayoutManager(view.context)
        binding.root.adapter = adapter

        // These keys must match the ones given to updateSection; this list, not the order of the
        // show calls, sets where each section appears.
        adapter.sectionOrder = listOf("network", "deviceStatus", "history")
        recyclerHelper.addDecorations(binding.root)
        // Runs after the adapter and decorations are attached, so the restored state applies to
        // the configured list.
        recyclerHelper.restoreState(binding.root)
    }

    override fun onDestroyView() {
        // Saved before super.onDestroyView, while the view and its binding still exist.
        recyclerHelper.saveState(binding.root)
        super.onDestroyView()
    }

    override fun showNetworkInfo(info: NetworkInfoUiModel) {
        val items = mutableListOf<VideoSettingsSectionItem>()

        items += Header(R.string.video_settings_network)

        items += Simple(
            titleTextRes = R.string.video_settings_network_device_name,
            detailText = info.deviceName
        ).withDivider()

        // Only the WiFi branch adds rows with dividers; the Ethernet and Unknown rows close the
        // section, so they get no divider.
        when (info) {
            is WiFi -> {
                items += Simple(
                    titleTextRes = R.string.video_settings_network_network_name,
                    detailText = info.networkName.ifBlank { getString(R.string.video_settings_network_network_name_none) }
                ).withDivider()

                // A blank band drops the row; otherwise a value such as "5" is passed as the
                // format argument of the GHz string.
                if (info.frequencyBand.isNotBlank()) {
                    items += Simple(
                        titleTextRes = R.string.video_settings_network_frequency_band,
                        detailText = getString(R.string.video_settings_network_frequency_band_ghz, info.frequencyBand)
                    ).withDivider()
                }
            }

            is NetworkInfoUiModel.Ethernet -> {
                items += Simple(
                    titleTextRes = R.string.video_settings_network_connection_type, detailText = getString(
                        R.string.video_settings_network_connection_type_ethernet
                    )
                )
            }

            is NetworkInfoUiModel.Unknown -> {
                items += Simple(
                    titleTextRes = R.string.video_settings_network_connection_type, detailText = getString(
                        R.string.video_settings_network_connection_type_unknown
                    )
                )
            }
        }

        adapter.updateSection("network", items)
    }

    override fun showDeviceStatus(
        deviceCount: Int,
        status: DeviceStatusUiModel
    ) {
        // The section always holds exactly one item, and its button forwards the tap to the
        // presenter.
        adapter.updateSection(
            "deviceStatus", listOf(
                VideoSettingsSectionItem.DeviceStatus(
                    deviceCount = deviceCount,
                    deviceStatus = status,
                    buttonClickListener = { presenter.onRequestDeviceStatusClicked() })
            )
        )
    }

    override fun showHistory(state: DeviceStatusHistoryState) {
        val items = mutableListOf<VideoSettingsSectionItem>()

        // The info icon sits in the history header, which is added in both states, so it can be
        // tapped while loading too.
        val infoAction = Header.Action(
            iconRes = R.drawable.icn_info_outline,
            tintColor = com.lorvirio.alarmmobile.commonui.R.color.gray_80,
        ) {
            presenter.onHistoryInfoClicked()
        }

        items += Header(R.string.video_settings_device_status_history, infoAction)

        when (state) {
            is DeviceStatusHistoryState.Content -> {
                // One row per history entry in the given order: online entries get the green check
                // icon, all others the red X.
                items += state.items.map {
                    History(
                        it.dateTime,
                        null,
                        if (it.isOnline) R.drawable.icn_circle_check else R.drawable.icn_circle_x,
                        if (it.isOnline) R.color.adc_accent_green else R.color.adc_accent_red
                    ).withDivider()
                }
            }

            is DeviceStatusHistoryState.Loading -> {
                // While loading, a single placeholder row from its own layout sits under the
                // header and needs no binding.
                items += VideoSettingsSectionItem.Custom(
                    contentLayoutId = R.layout.video_settings_history_loading,
                    onBindView = { }
                )
            }
        }

        adapter.updateSection("history", items)
    }

    override fun showHistoryInfo() {
        val historyInfoActionSheet: ActionSheetFactory<AlarmNoClient> = DeviceStatusHistoryInfoActionSheetFactory(alarmApplication)

        showFragmentDialog(
            historyInfoActionSheet.getActionSheetDialog(
                DeviceStatusHistoryInfoActionSheetPresenter(alarmApplication, presenter as DeviceStatusHistoryInfoActionSheetListener)
            )
        )
    }

    override fun openHistoryInfoArticle(url: String) {
        // Pushes a web view fragment that loads url under the history info title.
        startNewFragment(
            LocalUrlWebViewBasicFragment.newInstance(
                url,
                R.string.video_settings_device_status_history_info_title,
                -1,
                false
            ),
            true
        )
    }

    override fun hasTitle() = true

    companion object {

        private const val KEY_DEVICE = "device"

        /**
         * Puts the device in the arguments under KEY_DEVICE, where createPresenter reads it back
         * with getParcelable.
         */
        fun newInstance(device: VideoSettingsDevice) = VideoSettingsDeviceStatusFragment().apply {
            arguments = bundleOf(KEY_DEVICE to device)
        }
    }
}
