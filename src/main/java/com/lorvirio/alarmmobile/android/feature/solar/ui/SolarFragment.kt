/*
 * Shows the full solar screen as a swipeable pager of pages with tabs and dots. onCreateView
 * inflates the layout and resets the page state, and the presenter then calls updatePages. The
 * first call for a view builds the pager, and later calls only swap in page data. onPageSelected
 * moves the pull-to-refresh listener to the selected page's SwipeRefreshLayout and reports the
 * position to the presenter. getRefreshableView follows that page too.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.presenter.SolarPresenter
import com.lorvirio.alarmmobile.android.feature.solar.presenter.SolarPresenterImpl
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModel
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModelBuilderImpl
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils
import com.lorvirio.alarmmobile.android.util.DateHelper
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager
import com.lorvirio.alarmmobile.android.view.PagingTabLayout
import com.lorvirio.alarmmobile.android.view.ViewPagerIconsLayout
import java.math.RoundingMode
import java.text.DecimalFormat

class SolarFragment : AlarmMvpFragment<SolarClient, SolarView, SolarPresenter>(), SolarView, ViewPager.OnPageChangeListener {

    companion object {
        private val PRODUCTION_NUMBER_FORMAT = DecimalFormat("#,##0.0").apply { roundingMode = RoundingMode.DOWN }
    }

    private var solarPagerAdapter: SolarPagerAdapter? = null
    /**
     * Holds the SwipeRefreshLayout of the shown page. It is null after onCreateView until the
     * first updatePages, so getRefreshableView returns null in that gap.
     */
    private var currentPage: SwipeRefreshLayout? = null

    /**
     * The three lateinit views are only set in onCreateView. updatePages and the page listener
     * read them, so those must not run before the view exists.
     */
    private lateinit var dotsLayout: ViewPagerIconsLayout
    private lateinit var pagingTabLayout: PagingTabLayout
    private lateinit var viewPager: AlarmRTLViewPager

    override fun usesLoadingBar() = true

    override fun getTitleResource(): Int = R.string.menu_solar

    override fun hasTitle(): Boolean = true

    override fun canRefresh(): Boolean = true

    override fun getRefreshableView(): SwipeRefreshLayout? = currentPage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The loading bar stays up until clearLoading hides it.
        showLoadingBar()

        val view = inflater.inflate(R.layout.solar_fragment, container, false)
        // A new view needs its own adapter, tabs and dots.
        solarPagerAdapter = null
        currentPage = null
        viewPager = view.findViewById(R.id.view_pager)
        // Registers this fragment as the listener, so onPageSelected runs on every page change.
        viewPager.addOnPageChangeListener(this)

        pagingTabLayout = view.findViewById(R.id.sliding_tabs)
        dotsLayout = view.findViewById(R.id.dotsLayout)

        return view
    }

    override fun clearRefreshing() {
        // Hides the screen's progress indicator, then clears refreshing on the pages. This is
        // skipped while no adapter exists.
        hideProgressIndicator()
        solarPagerAdapter?.clearRefreshing()
    }

    override fun clearLoading() {
        hideLoadingBar()
        // Hides the loading bar first, then every refresh indicator.
        clearRefreshing()
    }

    override fun updatePages(pages: List<SolarPageModel>, currentItemIndex: Int) {
        val context = context
        // Without a context the update is dropped and the adapter stays null, so the next call
        // that has a context builds the pager.
        if (context != null) {
            // The first call for each view builds the adapter, tabs and dots. Later calls only swap in the page
            // data, which keeps the selected page and the listeners.
            if (solarPagerAdapter == null) {
                solarPagerAdapter = SolarPagerAdapter(context, pages)
                viewPager.adapter = solarPagerAdapter

                // Sets the start page before the tabs and dots are wired, and the dots get the
                // same index, so all three start on the same page.
                viewPager.currentItem = currentItemIndex

                pagingTabLayout.setupWithViewPager(viewPager)

                // Initialize page dots
                dotsLayout.init(viewPager, pages.size, currentItemIndex)

                // Set on refresh listener for current page
                currentPage = solarPagerAdapter?.getPageAt(viewPager.currentItem)
                currentPage?.setOnRefreshListener(this)

                // Clears any refresh spinner left over from a pull that started before the pages
                // existed.
                clearRefreshing()
            } else {
                // currentItemIndex is ignored here, so the page the user selected stays selected.
                solarPagerAdapter?.refreshPages(pages)
            }
        }
    }

    override fun createPresenter(): SolarPresenterImpl {
        return SolarPresenterImpl(
            alarmApplication,
            MultiSystemAccessManager(),
            SolarPageModelBuilderImpl(DateHelper(), timeZone = AlarmDateUtils.getTimeZone())
        )
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // If the adapter has no page at this position, currentPage becomes null and
        // pull-to-refresh on that page has no listener.
        currentPage = solarPagerAdapter?.getPageAt(position)
        currentPage?.setOnRefreshListener(this)

        // presenter is called through ?., so nothing is sent when no presenter exists.
        presenter?.pageSelected(position)
    }

}
