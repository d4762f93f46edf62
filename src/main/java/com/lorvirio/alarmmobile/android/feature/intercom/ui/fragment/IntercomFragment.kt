/*
 * Runs the full-screen intercom screen on top of OpenCloseDeviceFragmentV3 by supplying its
 * layout, strings, presenter, polling ids and reader buttons adapter. Results from the
 * provisioning web view arrive as fragmentResults; onStart forwards them to the presenter and
 * clears them so each result is handled once. The connect button opens that web view and logs an
 * analytics event. Command buttons are rebuilt from the selection state in basicSingleMultiView
 * and the ids currently being polled.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import android.os.Bundle
import android.view.View

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.IntercomPresenter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.IntercomReaderButtonsAdapter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.ReaderButtonsAdapter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.NoOpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment

class IntercomFragment : OpenCloseDeviceFragmentV3<IntercomReaderPresentable, ReaderButtonsAdapter, NoOpenCloseDeviceShortcutDetails, IntercomClient>() {

    /**
     * The logger has a fixed "Feature" label and here is used only when the link-account button is
     * clicked.
     */
    private val analyticsLogger = IntercomAnalyticsLogger("Feature")

    override fun getLayoutResource(): Int {
        return R.layout.intercom_fragment
    }

    override fun getDialogRequestCode(): Int {
        return 4
    }

    override fun getNoDeviceString(): Int {
        return R.string.intercom_not_connected_message
    }

    override fun getTitleResource(): Int {
        return R.string.intercom_title
    }

    override fun onStart() {
        super.onStart()
        // These are results left for this fragment by a fragment that has returned; null means
        // there is nothing to handle.
        val btnExtras = fragmentResults

        if (btnExtras != null) {
            // If no app code was stored, -1 is used, and what that maps to is left to
            // WebViewAppCodeEnum.fromInt.
            val responseCode = btnExtras.getInt("EXTRA_WEBVIEW_APPCODE", -1)
            presenter.onWebViewResult(WebViewAppCodeEnum.fromInt(responseCode))
            // Clearing after forwarding stops a later onStart from sending the same result again.
            clearFragmentResults()
        }
    }

    override fun getPollingIds(): Set<Int> {
        // These ids come from the application's polling manager set for buzz-open reader polling.
        return getAlarmApplication().uberPollingManager.pollingButterflyMXBuzzOpenReaderIds
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val button = view.findViewById<View>(R.id.connect_account_button)
        // The listener is attached only if the layout has the button; listenerTag identifies this
        // fragment to the web view it opens.
        button?.setOnClickListener {
            val fragment = WebViewBasicFragment.newInstance(WebViewItemEnum.BUTTERFLY_MX_PROVISIONING,
                    R.string.intercom_title, true, listenerTag)
            startNewFragment(fragment, true)
            analyticsLogger.logLinkBMXAccount()
        }
    }

    override fun createPresenter(): IntercomPresenter {
        // Shortcut details are read from the arguments under "SHORTCUT_DETAILS" and are null when
        // there are no arguments or no such entry.
        return IntercomPresenter(
                getAlarmApplication(),
                MultiSystemAccessManager(),
                arguments?.getParcelable<NoOpenCloseDeviceShortcutDetails>("SHORTCUT_DETAILS"))
    }

    override fun createButtonsAdapter(): IntercomReaderButtonsAdapter {
        return IntercomReaderButtonsAdapter(context, commandButtonsView, this, 2)
    }

    override fun updateCommandButtons(pollingForBuzzOpenIds: List<Int>) {
        val adapter = buttonsAdapter
        // Without a buttons adapter the call does nothing; otherwise the adapter gets the current
        // selection, its state flags, the hide-disabled setting and the ids being polled.
        if (adapter != null) {
            adapter.updateCommandButtons(basicSingleMultiView.selectedDevicesIds,
                    basicSingleMultiView.selectedDeviceState,
                    basicSingleMultiView.isSelectedDeviceStateAllOpenOrClosed,
                    shouldHideDisabledButtons(),
                    pollingForBuzzOpenIds)
        }
    }
}
