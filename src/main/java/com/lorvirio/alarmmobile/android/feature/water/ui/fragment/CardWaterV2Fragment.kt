/*
 * Runs the dashboard water card: it builds a device pager, a device list and a tabbed footer
 * inside the card, and shows whatever the presenter pushes through the CardWaterV2View callbacks.
 * The pager and the list replace each other, so each show call makes one visible and hides the
 * other. The selected footer tab is kept in mainActivity, keyed by this class, so the footer click
 * handler, the first-layout callback and setup all read one shared value. After the footer content
 * is first laid out, the presenter receives the selected tab index. onDestroyView removes that
 * layout listener.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.fragment

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListDiffCallback
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterV2DeviceRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presenter.CardWaterV2Presenter
import com.lorvirio.alarmmobile.android.feature.water.presenter.CardWaterV2PresenterImpl
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2OverlayAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2View
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterMeterValvePagerAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterV2CardFooter
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.CardFooterLayout
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager

class CardWaterV2Fragment : AlarmMvpCardFragment<WaterV2Client, CardWaterV2View, CardWaterV2Presenter>(), CardWaterV2View {
    private var cardFooterLayout: CardFooterLayout? = null
    private lateinit var waterV2CardFooter: WaterV2CardFooter
    private lateinit var waterDeviceRecyclerView: RecyclerView
    private lateinit var waterDeviceRecyclerViewAdapter: WaterV2DeviceRecyclerViewAdapter
    /**
     * Runs on the first global layout of the footer content after init has registered it. It
     * unregisters itself first, so the presenter hears about layout once for each registration and
     * not on every later layout pass.
     */
    private val footerContentLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            removeFooterContentGlobalLayoutListener()
            presenter?.onGlobalLayout(getSelectedFooterTabIndex())
        }
    }

    override fun getContentLayoutResource() = R.layout.card_water_v2_fragment

    override fun init(content: View) {
        // If the fragment is not attached to a context, it returns before any view or adapter is
        // set up.
        val context = this.context ?: return
        mViewPagerPage = content.findViewById(R.id.card_water_v2_pager)
        mPageIconLayout = content.findViewById(R.id.card_water_v2_page_indicator_layout)
        waterDeviceRecyclerView = content.findViewById(R.id.card_water_v2_recycler_view)
        waterDeviceRecyclerView.layoutManager = NestedLinearLayoutManager(context)
        waterDeviceRecyclerView.isNestedScrollingEnabled = false
        waterDeviceRecyclerView.addItemDecoration(ListDividerDecorator(context))
        waterDeviceRecyclerViewAdapter = WaterV2DeviceRecyclerViewAdapter()
        waterDeviceRecyclerView.adapter = waterDeviceRecyclerViewAdapter
        cardFooterLayout = CardFooterLayout(context, false).apply {
            waterV2CardFooter = WaterV2CardFooter(footerHeaderLayout, footerContentLayout)
            // Opens the footer on the tab stored for this card class in mainActivity, so the
            // choice carries over when the card is rebuilt.
            setUpWithFooter(waterV2CardFooter, mainActivity.getSelectedTabbedFooterTab(CardWaterV2Fragment::class.java))
            setFooterTabClickListener(object : CardFooterLayout.FooterTabClickListener {
                override fun onTabClick(which: Int) {
                    // Here `this` is the anonymous listener, so the check reads the stored tab
                    // index. Tapping the tab that is already selected clears the stored selection.
                    // Tapping any other tab stores it as the new selection.
                    if (this.getSelectedTab() == which) {
                        mainActivity.removeSelectedTabbedFooterTab(CardWaterV2Fragment::class.java)
                    } else {
                        mainActivity.setSelectedTabbedFooterTab(CardWaterV2Fragment::class.java, which)
                    }
                }

                override fun getSelectedTab(): Int {
                    return getSelectedFooterTabIndex()
                }
            })
        }
        // The footer must be attached to the card container before the layout listener is added,
        // so that the listener fires on its first real layout.
        mCardContainer.addView(cardFooterLayout)
        measureHeightsForAnimations()
    }

    private fun getSelectedFooterTabIndex(): Int {
        return mainActivity.getSelectedTabbedFooterTab(CardWaterV2Fragment::class.java)
    }

    private fun measureHeightsForAnimations() {
        cardFooterLayout?.let {
            it.footerContentLayout.viewTreeObserver.addOnGlobalLayoutListener(footerContentLayoutListener)
        }
    }

    private fun removeFooterContentGlobalLayoutListener() {
        cardFooterLayout?.let {
            it.footerContentLayout.viewTreeObserver.removeOnGlobalLayoutListener(footerContentLayoutListener)
        }
    }

    /**
     * Returns true unconditionally, so this card never declines a refresh.
     */
    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun doRefreshCard() {
        super.doRefreshCard()
        // The base refresh runs before the presenter is told to reload.
        getPresenter().doRefreshCalled()
    }

    override fun generateDashboardCard(): DashboardCard = WaterV2DashboardCard()

    override fun getFragmentToLaunch(): AlarmFragment = WaterFragment()

    override fun usesCardOverlay(): Boolean = true

    override fun createPresenter(): CardWaterV2Presenter {
        return CardWaterV2PresenterImpl(alarmApplication)
    }

    override fun showCard(showCard: Boolean) {
        toggleCard(showCard)
    }

    override fun showPagerView(waterMeterValvePresentables: List<WaterMeterValvePresentable>) {
        val context = this.context ?: return
        val viewPagerAdapterList = waterMeterValvePresentables ?: emptyList()
        mViewPagerPage.setVisibilityVisibleOrGone(true)
        // The limit is set to the page count, so the pager keeps every meter or valve page alive
        // instead of recreating pages on swipe.
        mViewPagerPage.offscreenPageLimit = viewPagerAdapterList.size
        waterDeviceRecyclerView.setVisibilityVisibleOrGone(false)
        // The first call creates the pager adapter. Later calls refresh the existing adapter's
        // pages in place.
        when {
            mViewPagerPage.adapter == null -> initViewPager(WaterMeterValvePagerAdapter(context, viewPagerAdapterList))
            else -> (mViewPagerPage.adapter as WaterMeterValvePagerAdapter).refreshPages(context, viewPagerAdapterList)
        }
        (mViewPagerPage.adapter as WaterMeterValvePagerAdapter).setClickListeners(presenter)
    }

    override fun showListView(items: List<WaterDeviceListAdapterItem>) {
        waterDeviceRecyclerView.setVisibilityVisibleOrGone(true)
        mViewPagerPage.setVisibilityVisibleOrGone(false)
        // The diff compares the adapter's current items with the new list. The new list is
        // assigned before the updates are dispatched, so items that rebind read the new data. For
        // example, an old list of three devices and a new list of four give one insert
        // notification instead of a full reload.
        val oldList = waterDeviceRecyclerViewAdapter.items
        val result = DiffUtil.calculateDiff(WaterDeviceListDiffCallback(
                oldList,
                items
        ))
        waterDeviceRecyclerViewAdapter.items = items
        result.dispatchUpdatesTo(waterDeviceRecyclerViewAdapter)
    }

    override fun showFooter(items: List<WaterDeviceListAdapterItem>) {
        // The footer layout is made visible before its items are filled in.
        cardFooterLayout?.showFooter()
        waterV2CardFooter.showItems(items)
    }

    override fun hideFooter() {
        cardFooterLayout?.hideFooter()
    }

    override fun openFooter(selectedFooterTab: Int) {
        cardFooterLayout?.openFooter(selectedFooterTab)
    }

    override fun setFooterWaterStatusGlyphColor(color: Int) {
        waterV2CardFooter.setFooterHeaderGlyph(color)
    }

    override fun showFooterWaterStatusCount(statusDevicesTotalCount: Int) {
        waterV2CardFooter.showFooterHeaderCount(statusDevicesTotalCount)
    }

    override fun hideFooterWaterStatusCount() {
        waterV2CardFooter.hideFooterHeaderCount()
    }

    override fun showOverlay(waterMeterValveName: String, waterMeterValveState: Int, waterMeterValveId: Int) {
        // Nothing is shown if the card has no overlay view or the fragment has no context.
        val cardOverlay = mCardOverlay ?: return
        val context = this.context ?: return
        // Get the icons associated w/ the water meter valve
        val waterMeterValveResources = ItemResourceUtils.getWaterMeterValveResources(context)
        // A new overlay adapter is built on each call from the given name, state and id. The
        // presenter becomes its listener, and the adapter fills the overlay before it is shown.
        val overlayAdapter = CardWaterV2OverlayAdapter(cardOverlay, context, waterMeterValveName, waterMeterValveState, waterMeterValveId, waterMeterValveResources)
        overlayAdapter.setListener(presenter)
        overlayAdapter.update()
        showOverlay()
    }

    override fun speakCommand(desiredState: Int, waterMeterValveName: String) {
        // An announcement is made only when accessibility is enabled. Both the open and the close
        // messages are passed along with desiredState.
        if (isAccessibilityEnabled()) {
            speakOpenClose(
                    desiredState,
                    getString(R.string.water_valve_open_command_sent_for, waterMeterValveName),
                    getString(R.string.water_valve_close_command_sent_for, waterMeterValveName)
            )
        }
    }

    override fun onDestroyView() {
        // The layout listener is removed in case the footer was never laid out, so it cannot call
        // the presenter after the view is destroyed.
        removeFooterContentGlobalLayoutListener()
        super.onDestroyView()
    }
}
