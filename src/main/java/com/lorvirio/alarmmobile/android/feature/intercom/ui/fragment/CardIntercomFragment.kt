/*
 * Runs the intercom dashboard card, showing one of three panels as its presenter directs:
 * connecting, not connected, or connected. In the connected state, a view pager pages through the
 * intercom readers. init binds the panels, the pager and the connect button from the inflated
 * layout, and the presenter then drives the show methods. A tap on a card reads the current page's
 * device id and name and passes them to the presenter, which can answer with showCardOverlay.
 * Overlay button taps go back to the presenter, and showSendingCommand closes the overlay and
 * shows progress.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import android.view.View

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.CardIntercomPresenter
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.CardIntercomPresenterImpl
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.ReaderPagerAdapter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.CardIntercomView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment
import com.lorvirio.alarmmobile.android.listener.CardClickListener

import unnamed.CardReaderOverlayAdapter

class CardIntercomFragment : AlarmMvpCardFragment<IntercomClient, CardIntercomView, CardIntercomPresenter>(), CardIntercomView, CardClickListener<Int>, CardReaderOverlayAdapter.ReaderOverlayClickListener {

    /**
     * These panels are set in init and toggled by the three show layout methods; if an id is
     * missing from the layout the field stays null and its visibility changes are skipped.
     */
    private var notConnectedLayout: View? = null
    private var connectingLayout: View? = null
    private var connectedLayout: View? = null

    override fun getFragmentToLaunch(): IntercomFragment {
        return IntercomFragment()
    }

    override fun getContentLayoutResource(): Int {
        return R.layout.card_intercom_layout
    }

    /**
     * Also fills the base fields mViewPagerPage and mPageIconLayout, which showConnectedLayout and
     * cardClicked read later, so this must run before either is called.
     */
    override fun init(view: View?) {
        notConnectedLayout = view?.findViewById(R.id.not_connected_layout)
        connectingLayout = view?.findViewById(R.id.connecting_layout)
        connectedLayout = view?.findViewById(R.id.connected_layout)
        mViewPagerPage = view?.findViewById(R.id.device_item_pager)
        mPageIconLayout = view?.findViewById(R.id.device_item_indicator_layout)

        // The connect button only notifies the presenter; the presenter may then call
        // showConnectingLayout or the method that opens the provisioning web view.
        view?.findViewById<View>(R.id.connect_account_button)
                ?.setOnClickListener { presenter.onConnectClicked() }
    }

    override fun generateDashboardCard(): IntercomDashboardCard {
        return IntercomDashboardCard()
    }

    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun usesCardOverlay(): Boolean {
        return true
    }

    override fun doRefreshCard() {
        // The base refresh runs first, then the presenter is told; if presenter is null the safe
        // call skips it.
        super.doRefreshCard()
        presenter?.doRefreshCalled()
    }

    override fun onWebViewResult(appCode: WebViewAppCodeEnum, returnText: String?) {
        // The base class handles the result first, and only the app code reaches the presenter, so
        // returnText is not passed on.
        super.onWebViewResult(appCode, returnText)
        presenter.onWebViewResult(appCode)
    }

    override fun createPresenter(): CardIntercomPresenterImpl {
        return CardIntercomPresenterImpl(getAlarmApplication())
    }

    /**
     * Each show method makes exactly one panel VISIBLE and the other two INVISIBLE, so the hidden
     * panels still keep their layout space.
     */
    override fun showConnectingLayout() {
        connectingLayout?.visibility = View.VISIBLE
        notConnectedLayout?.visibility = View.INVISIBLE
        connectedLayout?.visibility = View.INVISIBLE
    }

    override fun showNotConnectedLayout() {
        connectingLayout?.visibility = View.INVISIBLE
        notConnectedLayout?.visibility = View.VISIBLE
        connectedLayout?.visibility = View.INVISIBLE
    }

    override fun navigateToBMXLogin() {
        // The tag passed is the dashboard card's tag, which for IntercomDashboardCard is this
        // class's canonical name.
        val fragment = WebViewBasicFragment.newInstance(WebViewItemEnum.BUTTERFLY_MX_PROVISIONING,
                R.string.intercom_title, true, mDashboardCard.getTag())

        startNewFragment(fragment, true)
    }

    override fun showConnectedLayout(presentableList: List<IntercomReaderPresentable>) {
        connectingLayout?.visibility = View.INVISIBLE
        notConnectedLayout?.visibility = View.INVISIBLE
        connectedLayout?.visibility = View.VISIBLE

        // Reuse the existing pager adapter when the page count is unchanged
        if (mViewPagerPage.adapter?.count == presentableList.size) {
            (mViewPagerPage.adapter as ReaderPagerAdapter<IntercomReaderPresentable>).refreshPages(presentableList)
        } else {
            // Runs when the counts differ or when there is no adapter yet, since a null count
            // never equals the list size. For example, 3 readers followed by 3 readers refreshes
            // the pages in place, while 3 followed by 4 builds a new adapter with this fragment as
            // the click listener.
            val adapter = ReaderPagerAdapter(context, presentableList, this)
            initViewPager(adapter)
        }
    }

    override fun showCardOverlay(deviceId: Int, deviceName: CharSequence, deviceStatus: Int, buttons: List<CardReaderOverlayAdapter.ReaderCardButton>) {
        // A new overlay adapter is built on mCardOverlay for every call, with a mutable copy of
        // buttons and this fragment receiving title and button clicks. update() fills the overlay
        // before showOverlay makes it visible.
        val adapter = CardReaderOverlayAdapter(mCardOverlay, context, deviceName, deviceStatus, deviceId, buttons.toMutableList())
        adapter.setClickListener(this)
        adapter.update()
        showOverlay()
    }

    override fun showSendingCommand() {
        // Closes any open overlay before the progress indicator appears while the command is sent.
        hideOverlay()
        showProgressIndicator(false)
    }

    override fun speakBuzzOpenCommand(deviceName: CharSequence) {
        val cmdSuccessMsg = getString(R.string.reader_buzz_open_command_sent)
        // The string resource is a format pattern, and the device name is put into it before the
        // result is spoken.
        speak(String.format(cmdSuccessMsg, deviceName))
    }

    override fun cardClicked(deviceStatus: Int) {
        // The clicked card supplies only deviceStatus; the id and name come from the pager's
        // current page, on the assumption that the tapped card is that page.
        val deviceId = (mViewPagerPage.adapter as ReaderPagerAdapter<IntercomReaderPresentable>)
                .pages[mViewPagerPage.currentItem]
                .deviceId

        val name = (mViewPagerPage.adapter as ReaderPagerAdapter<IntercomReaderPresentable>)
                .pages[mViewPagerPage.currentItem]
                .name

        presenter.onCardClicked(deviceId, name, deviceStatus)
    }

    override fun onOverlayTitleClick() {
        // Tapping the title only closes the overlay and sends nothing to the presenter.
        hideOverlay()
    }

    override fun onReaderOverlayButtonClick(deviceId: Int, deviceName: CharSequence,
                                            deviceStatus: Int, buttonId: Int) {
        presenter.onOverlayButtonClick(deviceId, deviceName, deviceStatus, buttonId)
    }

}
