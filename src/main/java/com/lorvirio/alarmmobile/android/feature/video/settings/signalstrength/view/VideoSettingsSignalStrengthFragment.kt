/*
 * Shows a video device's network details, its current signal strength and a signal-strength
 * history as three keyed sections of one RecyclerView list. The presenter is built from the device
 * passed in the fragment arguments and drives the screen by calling the show methods. Each show
 * method rebuilds the whole item list for its section and hands it to the adapter under a fixed
 * key, so one section can refresh without touching the others. The on-screen order stays fixed by
 * setSectionOrder. Taps flow back to the presenter: the signal-strength button calls it directly,
 * and the history info icon opens an action sheet whose listener is the presenter, which can then
 * ask this fragment to open an article.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.view

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.databinding.VideoSettingsSignalStrengthFragmentBinding
import com.lorvirio.alarmmobile.android.feature.actionsheet.ActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.video.settings.VideoSettingsCacheImpl
import com.lorvirio.alarmmobile.android.feature.video.settings.model.NetworkInfoUiModel
import com.lorvirio.alarmmobile.android.feature.video.settings.model.VideoSettingsDevice
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsRecyclerHelper
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionAdapter
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Custom
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Header
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.History
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.SignalStrength
import com.lorvirio.alarmmobile.android.feature.video.settings.section.VideoSettingsSectionItem.Simple
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.client.VideoSettingsSignalStrengthClient
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.historyinfo.SignalStrengthHistoryInfoActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.historyinfo.SignalStrengthHistoryInfoActionSheetListener
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.historyinfo.SignalStrengthHistoryInfoActionSheetPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.model.SignalStrengthHistoryItemUiModel
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.model.SignalStrengthHistoryState
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.model.SignalStrengthUiModel
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.presenter.VideoSettingsSignalStrengthPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.signalstrength.presenter.VideoSettingsSignalStrengthPresenterImpl
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.LocalUrlWebViewBasicFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.viewBinding
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.commonui.R.color
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

class VideoSettingsSignalStrengthFragment :
    AlarmMvpFragment<VideoSettingsSignalStrengthClient, VideoSettingsSignalStrengthView, VideoSettingsSignalStrengthPresenter>(
        R.layout.video_settings_signal_strength_fragment
    ),
    VideoSettingsSignalStrengthView {

    /**
     * Reads the "device" parcelable that newInstance stores. If the fragment was created without
     * it, checkNotNull throws IllegalStateException with this message. Each presenter gets its own
     * new MultiSystemAccessManager and RequestProcessor, while VideoSettingsCacheImpl is passed
     * itself rather than as a new instance.
     */
    override fun createPresenter(): VideoSettingsSignalStrengthPresenter =
        VideoSettingsSignalStrengthPresenterImpl(
            alarmApplication = alarmApplication,
            multiSystemAccessManager = MultiSystemAccessManager(),
            requestProcessor = RequestProcessor(),
            device = checkNotNull(arguments?.getParcelable<VideoSettingsDevice>("device")) { "VideoSettingsDevice not provided!" },
            videoSettingsCache = VideoSettingsCacheImpl
        )

    /**
     * The binding is tied to the current view, so it may only be read between onViewCreated and
     * onDestroyView.
     */
    private val binding: VideoSettingsSignalStrengthFragmentBinding by viewBinding(VideoSettingsSignalStrengthFragmentBinding::bind)

    override fun getTitleResource(): Int = R.string.video_settings_signal_strength

    /**
     * The adapter and helper are fields of the fragment, not of its view, so they keep their state
     * when the view is destroyed and created again.
     */
    private val adapter = VideoSettingsSectionAdapter()
    private val helper = VideoSettingsRecyclerHelper()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.layoutManager = LinearLayoutManager(view.context)
        binding.root.adapter = adapter
        // These keys fix the display order no matter which section the presenter fills first. Each
        // key must match the constant later passed to updateSection, or that section has no place
        // in the order.
        adapter.setSectionOrder(listOf(SECTION_NETWORK, SECTION_SIGNAL_STRENGTH, SECTION_HISTORY))
        helper.addDecorations(binding.root)
        helper.saveState(binding.root)
    }

    override fun onDestroyView() {
        helper.restoreState(binding.root)
        super.onDestroyView()
    }

    /**
     * Always starts with a header and a device-name row, then adds rows by connection type. WiFi
     * named "" with band "5" gives the header, the device name, the none-placeholder network name
     * and a band row built from "5". Ethernet gives the header, the device name and one
     * connection-type row.
     */
    override fun showNetworkInfo(info: NetworkInfoUiModel) {
        val items = mutableListOf<VideoSettingsSectionItem>()
        items += Header(R.string.video_settings_network)
        items += Simple(
            titleId = R.string.video_settings_network_device_name,
            text = info.deviceName
        ).withDivider()
        when (info) {
            is NetworkInfoUiModel.WiFi -> {
                // A blank network name falls back to a placeholder string, so the network-name row
                // is always shown with some text.
                val networkName = info.networkName.ifBlank { getString(R.string.video_settings_network_network_name_none) }
                items += Simple(
                    titleId = R.string.video_settings_network_network_name,
                    text = networkName
                ).withDivider()

                // Unlike the network name, a blank frequency band drops the row entirely instead
                // of showing a placeholder.
                if (!info.frequencyBand.isBlank()) {
                    items += Simple(
                        titleId = R.string.video_settings_network_frequency_band,
                        text = getString(R.string.video_settings_network_frequency_band_ghz, info.frequencyBand)
                    ).withDivider()
                }
            }
            is NetworkInfoUiModel.Ethernet -> {
                val connectionType = getString(R.string.video_settings_network_connection_type_ethernet)
                // For Ethernet and Unknown, the connection-type row is the last row and is added
                // without withDivider.
                items += Simple(
                    titleId = R.string.video_settings_network_connection_type,
                    text = connectionType
                )
            }
            is NetworkInfoUiModel.Unknown -> {
                val connectionType = getString(R.string.video_settings_network_connection_type_unknown)
                items += Simple(
                    titleId = R.string.video_settings_network_connection_type,
                    text = connectionType
                )
            }
        }
        // toList hands the adapter a read-only copy rather than the mutable builder list.
        adapter.updateSection(SECTION_NETWORK, items.toList())
    }

    override fun showSignalStrength(
        loadingVisibility: Int,
        signalStrength: SignalStrengthUiModel
    ) {
        // The signal-strength section always holds exactly one item. Its button lambda reads
        // presenter at click time and forwards the tap as a request to refresh the reading.
        val items = listOf(
            SignalStrength(
                loadingVisibility = loadingVisibility,
                signalStrengthUiModel = signalStrength,
                onBottomButtonClick = { presenter.onRequestSignalStrengthClicked() }
            )
        )
        adapter.updateSection(SECTION_SIGNAL_STRENGTH, items)
    }

    override fun showHistory(state: SignalStrengthHistoryState) {
        // Each branch replaces the whole history section. The section's content therefore always
        // reflects only the latest state.
        when (state) {
            is SignalStrengthHistoryState.Content -> showHistoryContent(state)
            is SignalStrengthHistoryState.Loading -> showHistoryLoading()
            is SignalStrengthHistoryState.Empty -> showHistoryEmpty()
        }
    }

    private fun showHistoryContent(historyModel: SignalStrengthHistoryState.Content) {
        val items: MutableList<VideoSettingsSectionItem> = mutableListOf()
        // The header action is icon-only, since textResource is null. The same tinted info icon is
        // built in all three history states, so the info sheet can be opened while history is
        // loading or empty too.
        val headerAction = Header.Action(
            textResource = null,
            drawableResource = R.drawable.icn_info_outline,
            iconTintColor = color.gray_80,
            onClickListener = { showHistoryInfo() }
        )
        items += Header(R.string.video_settings_signal_strength_history, headerAction)
        // Rows keep the order of historyModel.items. An empty items list still shows the header,
        // but without the no-items placeholder that the Empty state adds.
        historyModel.items.forEach { historyItem -> items.add(createHistoryItem(historyItem)) }
        adapter.updateSection(SECTION_HISTORY, items.toList())
    }

    /**
     * A Content entry with signalStrength 72 becomes the x_percentage string formatted with "72"
     * and takes its icon from signalHealth. An Unknown entry gets fixed text and the error icon.
     * Every history row gets a divider.
     */
    private fun createHistoryItem(historyModel: SignalStrengthHistoryItemUiModel): VideoSettingsSectionItem =
        History(
            time = historyModel.dateTime,
            text = when (historyModel.data) {
                is SignalStrengthHistoryItemUiModel.Data.Content -> getString(R.string.x_percentage, historyModel.data.signalStrength.toString())
                is SignalStrengthHistoryItemUiModel.Data.Unknown -> getString(R.string.video_settings_signal_strength_history_unknown)
            },
            iconResId = when (historyModel.data) {
                is SignalStrengthHistoryItemUiModel.Data.Content -> historyModel.data.signalHealth.icon
                is SignalStrengthHistoryItemUiModel.Data.Unknown -> R.drawable.icn_signal_strength_error
            }
        ).withDivider()

    private fun showHistoryLoading() {
        val items = mutableListOf<VideoSettingsSectionItem>()
        val headerAction = Header.Action(
            textResource = null,
            drawableResource = R.drawable.icn_info_outline,
            iconTintColor = color.gray_80,
            onClickListener = { showHistoryInfo() }
        )
        items += Header(R.string.video_settings_signal_strength_history, headerAction)
        // The Custom item's binder lambda is empty, because the loading layout is shown as
        // inflated with nothing bound into it.
        items += Custom(R.layout.video_settings_history_loading) { }
        adapter.updateSection(SECTION_HISTORY, items.toList())
    }

    private fun showHistoryEmpty() {
        val items = mutableListOf<VideoSettingsSectionItem>()
        val headerAction = Header.Action(
            textResource = null,
            drawableResource = R.drawable.icn_info_outline,
            iconTintColor = color.gray_80,
            onClickListener = { showHistoryInfo() }
        )
        items += Header(R.string.video_settings_signal_strength_history, headerAction)
        // The Empty state shows the no-items layout under the same header, again with nothing
        // bound.
        items += Custom(R.layout.video_settings_no_items) { }
        adapter.updateSection(SECTION_HISTORY, items.toList())
    }

    override fun showHistoryInfo() {
        // The action sheet reports back to the presenter through the cast below. The presenter
        // must implement SignalStrengthHistoryInfoActionSheetListener, or the cast throws
        // ClassCastException when the info icon is tapped.
        val actionSheetFactory: ActionSheetFactory<AlarmNoClient> = SignalStrengthHistoryInfoActionSheetFactory(alarmApplication)
        val actionSheetPresenter = SignalStrengthHistoryInfoActionSheetPresenter(
            alarmApplication = alarmApplication,
            signalStrengthHistoryInfoActionSheetListener = presenter as SignalStrengthHistoryInfoActionSheetListener
        )
        showFragmentDialog(actionSheetFactory.getActionSheetDialog(actionSheetPresenter))
    }

    override fun openHistoryInfoArticle(url: String) {
        // Opens the given url in a new LocalUrlWebViewBasicFragment with the history-info title.
        // The remaining arguments are passed exactly as written.
        startNewFragment(
            LocalUrlWebViewBasicFragment.newInstance(
                url,
                R.string.video_settings_signal_strength_history_info_title,
                -1,
                false
            ),
            true
        )
    }

    override fun hasTitle(): Boolean = true

    companion object {
        /**
         * Each key is used both in setSectionOrder and in updateSection. The two uses must match
         * for a section to appear in its place.
         */
        private const val SECTION_NETWORK = "network"
        private const val SECTION_SIGNAL_STRENGTH = "signalStrength"
        private const val SECTION_HISTORY = "history"

        /**
         * Stores the device under "device", the same key createPresenter reads. A fragment created
         * any other way has no such argument, and creating its presenter fails.
         */
        fun newInstance(device: VideoSettingsDevice): VideoSettingsSignalStrengthFragment =
            VideoSettingsSignalStrengthFragment()
                .apply {
                    arguments = bundleOf(
                        "device" to device
                    )
                }
    }
}
