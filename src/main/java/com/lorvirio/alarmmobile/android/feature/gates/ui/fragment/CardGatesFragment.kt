/*
 * Shows gates as a dashboard card: a pager with one page per gate, where tapping an enabled gate
 * opens an overlay with the gate's name, status and open/close controls. The presenter drives the
 * card through showPagerView and showCard, and doRefreshCard forwards each refresh to it.
 * shouldRefreshCard decides whether to refresh by comparing the cached gates list response with
 * the last one seen. Each GatePagerPage owns a SimpleDeviceView bound to its gate through a state
 * adapter, and sends overlay clicks back to the presenter. The title is marked not clickable, and
 * GatesFragment is the fragment this card names to launch.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.fragment

import android.content.Context
import android.view.View

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClient
import com.lorvirio.alarmmobile.android.feature.gates.presenter.CardGatesPresenter
import com.lorvirio.alarmmobile.android.feature.gates.presenter.CardGatesPresenterImpl
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGateOverlayAdapter
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGatesView
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.GateOverlayClickListener
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.listener.CardClickListener
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView

class CardGatesFragment : AlarmMvpCardFragment<GatesClient, CardGatesView, CardGatesPresenter>(), CardGatesView {

    /**
     * Last cached gates list response seen by shouldRefreshCard; it stays null until a cached
     * response first exists.
     */
    private var lastResponse: GetGatesListResponse? = null

    init {
        selectedCustomerId
    }

    /**
     * Gate ids currently being polled, read from the application's shared polling manager.
     */
    override fun getPollingIds(): Set<Int> =
            applicationInstance.uberPollingManager.pollingGateIds

    override fun getFragmentToLaunch(): GatesFragment {
        return GatesFragment()
    }

    override fun init(content: View) {
        mViewPagerPage = content.findViewById(R.id.card_gate_pager)
        mPageIconLayout = content.findViewById(R.id.card_gate_page_indicator_layout)
    }

    override fun generateDashboardCard(): GatesDashboardCard {
        return GatesDashboardCard()
    }

    override fun canClickTitle(): Boolean {
        return false
    }

    override fun getContentLayoutResource(): Int =
            R.layout.card_gates_fragment

    override fun getTitleResource(): Int =
            R.string.menu_gate

    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun showPagerView(presentables: List<GatePresentable>) {
        // Does nothing while the fragment has no context.
        context?.let {
            mViewPagerPage.setVisibilityVisibleOrGone(true)
            // Keeps every gate page alive off screen, so five gates give a limit of five and no
            // page is destroyed and rebuilt while swiping.
            mViewPagerPage.offscreenPageLimit = presentables.size

            // The first call creates the adapter; later calls keep it and refresh its pages with
            // the new list instead of replacing it.
            if (mViewPagerPage.adapter == null) {
                initViewPager(GatePagerAdapter(it, presentables))
            } else {
                (mViewPagerPage.adapter as GatePagerAdapter).refreshPages(it, presentables)
            }
        }
    }

    override fun showCard(visible: Boolean) {
        toggleCard(visible)
    }

    override fun createPresenter(): CardGatesPresenterImpl {
        return CardGatesPresenterImpl(alarmApplication)
    }

    override fun usesCardOverlay(): Boolean {
        return true
    }

    /**
     * Returns true only when the cached response is new or has changed. Example: a null cache
     * gives false and keeps lastResponse; a first non-null response A gives true and stores A; A
     * again gives false; a response not equal to A gives true and replaces it.
     */
    override fun shouldRefreshCard(): Boolean {
        val hasResponse: Boolean
        val newResponse = getCachedResponse(GetGatesListResponse::class.java)

        if (newResponse == null) {
            hasResponse = false
        } else if (lastResponse == null) {
            lastResponse = newResponse
            hasResponse = true
        } else {
            hasResponse = lastResponse != newResponse
            lastResponse = newResponse
        }

        return hasResponse
    }

    /**
     * Builds one GatePagerPage for each presentable handed to the base card pager adapter.
     */
    private inner class GatePagerAdapter internal constructor(context: Context, items: List<GatePresentable>) : BaseCardPagerAdapter<GatePagerPage, GatePresentable>(context, items) {

        override fun getPageForItem(context: Context?, item: GatePresentable): GatePagerPage {
            return GatePagerPage(item)
        }
    }

    /**
     * One pager page per gate. It is also the card click listener for its view and the click
     * listener for the overlay it opens.
     */
    inner class GatePagerPage(private val gateItem: GatePresentable) : CardPagerPage<GatePresentable>, CardClickListener<Int>, GateOverlayClickListener {
        private val page: SimpleDeviceView

        override fun getPage(): SimpleDeviceView = page

        private var gateStateAdapter: DevicePresentableStateAdapter<SimpleDeviceView, GatePresentable, Int>

        private var gateOverlayAdapter: CardGateOverlayAdapter? = null

        init {
            page = SimpleDeviceView(context, SimpleDeviceView.ViewStyle.CARD)
            gateStateAdapter = DevicePresentableStateAdapter(page, gateItem)
            // Only an enabled adapter gets the click listener, so taps on a disabled gate never
            // open the overlay.
            if (gateStateAdapter.isEnabled) {
                gateStateAdapter.setCardClickListener(this)
            }
        }

        /**
         * Redraws from the current gate; the overload below swaps in a new presentable first.
         */
        override fun refresh() {
            gateStateAdapter.updateView()
        }

        override fun refresh(presentable: GatePresentable) {
            gateStateAdapter.setItemAndUpdate(presentable)
        }

        /**
         * The status argument is ignored. The overlay is built from this page's own adapter and
         * gate, and it is rebuilt on every click. Nothing happens without a context or a card
         * overlay. The adapter's deviceStatus is asserted non-null here.
         */
        override fun cardClicked(deviceStatus: Int?) {
            context?.let { context ->
                mCardOverlay?.let { overlay ->
                    gateOverlayAdapter = CardGateOverlayAdapter(overlay, context, gateStateAdapter.deviceName, gateStateAdapter.deviceStatus!!, gateStateAdapter.deviceId, gateItem.supportsRemoteClose).also {
                        // The page itself listens, so overlay title and button clicks reach
                        // onOverlayTitleClick and onOverlayGateButtonClick and from there the
                        // presenter.
                        it.setGateOverlayClickListener(this)
                    }
                    gateOverlayAdapter?.update()
                    showOverlay()
                }
            }
        }

        override fun onOverlayTitleClick() {
            presenter.overlayTitleClicked()
        }

        override fun onOverlayGateButtonClick(gateId: Int, state: Int, gateName: CharSequence) {
            presenter.overlayGateButtonClicked(gateId, state, gateName)
        }
    }
}
