/*
 * Hosts the activity history screen: a timeline child fragment placed in a container, plus a
 * filter control shown either as an options-menu item or as a standalone tablet toolbar. The
 * presenter decides which control appears; this view applies those choices and sends filter clicks
 * back through filterButtonClicked. A fullscreen flag read from the arguments, defaulting to true,
 * is passed to several presenter calls and decides where the filters screen opens. Refresh,
 * permission results and scroll requests go down to whatever fragment currently fills the timeline
 * container.
 */
package com.lorvirio.alarmmobile.android.feature.activityhistory.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.databinding.ActivityHistoryFragmentBinding
import com.lorvirio.alarmmobile.android.feature.actionsheet.ActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.activityhistory.actionsheet.TimelineActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.activityhistory.actionsheet.TimelineActionSheetPresenter
import com.lorvirio.alarmmobile.android.feature.activityhistory.actionsheet.businessobject.TimelineActionSheetParams
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.ActivityHistoryFiltersPreferencesAdapterHolder
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.activityhistory.client.TimelineActionSheetClient
import com.lorvirio.alarmmobile.android.feature.activityhistory.presenter.ActivityHistoryPresenter
import com.lorvirio.alarmmobile.android.feature.activityhistory.presenter.ActivityHistoryPresenterImpl
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.util.viewBinding
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

/**
 * View responsible for hosting Activity History and its tablet tool bar.
 */
class ActivityHistoryFragment :
    AlarmMvpFragment<AlarmNoClient, ActivityHistoryView, ActivityHistoryPresenter>(R.layout.activity_history_fragment),
    ActivityHistoryView, EventHistoryFragmentInterface {

    /**
     * Binding over the layout given to the superclass constructor, used for the tablet toolbar,
     * its glyph and the overlay.
     */
    private val viewBinding: ActivityHistoryFragmentBinding by viewBinding(ActivityHistoryFragmentBinding::bind)
    /**
     * Saved by initOptionsMenu so showFiltersToolbarButton can find or add the filter item; while
     * null, findItem is skipped and addGlyphMenuItem receives null.
     */
    private var menu: Menu? = null

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Add child fragment
        if (savedInstanceState == null) {
            val ft = childFragmentManager.beginTransaction()
            ft.replace(R.id.timeline_fragment_container, ActivityHistoryTimelineFragment())
            ft.commit()
        }
    }

    /**
     * A missing arguments bundle or missing key both give true, so an instance built without
     * newInstance acts as fullscreen.
     */
    private val isFullscreenFragment: Boolean
        get() = arguments?.getBoolean("EXTRA_IS_FULLSCREEN", true) ?: true

    /**
     * Empty: enabling, the loading spinner and the empty-history state have no effect on this
     * view.
     */
    override fun toggleEnabled(enabled: Boolean) {

    }

    override fun clearAndDisplayLoadingSpinner() {

    }

    override fun displayNoHistory() {

    }

    /**
     * The menu is saved before the presenter is told, so any toolbar call that follows can reach
     * it.
     */
    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        presenter?.initOptionsMenuCalled(isFullscreenFragment)
    }

    override fun showFiltersToolbarButton(glyph: Int) {
        // Menu mode hides the tablet toolbar so only one filter control is visible.
        viewBinding.activityHistoryTabletToolbar.visibility = View.GONE

        // Item id 0 marks the filter entry: the first call adds it, later calls only swap its
        // icon, so repeated calls never add a second item.
        var historyFilterMenuItem: MenuItem? = menu?.findItem(0)
        if (historyFilterMenuItem == null) {
            historyFilterMenuItem = addGlyphMenuItem(
                menu,
                0,
                R.string.activity_history_filters,
                glyph
            )

            // The listener goes on the action view; if the item has none, clicks are not wired
            // here.
            historyFilterMenuItem.actionView?.setOnClickListener { presenter?.filterButtonClicked() }
        } else {
            historyFilterMenuItem.setIcon(glyph)
        }
    }

    override fun showStandaloneToolbar(glyph: Int) {
        // Branding colours are reapplied before the toolbar becomes visible.
        refreshFilterButtonBranding()
        viewBinding.activityHistoryTabletToolbar.visibility = View.VISIBLE
        viewBinding.activityHistoryTabletToolbarGlyph.apply {
            setImageResource(glyph)
            setOnClickListener { presenter?.filterButtonClicked() }
        }
    }

    override fun refreshFilterButtonBranding() {
        val manager = alarmApplication.brandingManager
        // Toolbar and glyph share the toolbar colour, and the glyph is tinted with the toolbar
        // text colour.
        viewBinding.activityHistoryTabletToolbar.setBackgroundColor(manager.getToolbarColor(context))
        viewBinding.activityHistoryTabletToolbarGlyph.apply {
            setBackgroundColor(manager.getToolbarColor(context))
            BaseBrandingUtils.setImageViewTint(this, manager.getToolbarTextColor(context))
        }
    }

    /**
     * Looked up on every access, so it reflects the container's current child, or null when the
     * container is empty.
     */
    private val timelineFragment: Fragment? get() = childFragmentManager.findFragmentById(R.id.timeline_fragment_container)

    override fun refresh(forceRefresh: Boolean, showPinningReminder: Boolean) {
        val timelineFragment = timelineFragment
        // Only an ActivityHistoryTimelineFragment is refreshed; any other child, or none, makes
        // this a no-op.
        when (timelineFragment) {
            is ActivityHistoryTimelineFragment -> {
                timelineFragment.doRefresh(forceRefresh, showPinningReminder)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also forwarded to the timeline child so it receives the same permission result.
        timelineFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun launchSelectFiltersFragment() {
        // A feature check picks the V2 or the original filters screen; both receive the same
        // fullscreen flag.
        val f: AlarmMvpFragment<*, *, *> = if (Utils.isActivityFiltersV2Enabled())
            ActivityHistoryFiltersFragmentV2.newInstance(isFullscreenFragment)
        else
            ActivityHistoryFiltersFragment.newInstance(isFullscreenFragment)

        // Fullscreen opens filters through the default container; otherwise only a
        // HistoryFragmentHost activity supplies a container id, and with any other activity
        // nothing opens.
        if (isFullscreenFragment)
            startNewFragment(f, true)
        else if (activity is HistoryFragmentHost)
            startNewFragment(f, (activity as HistoryFragmentHost).historyFragmentContainerId, true)
    }

    fun showActionSheet(actionSheetParams: TimelineActionSheetParams) {
        // A new factory and presenter, with new access-manager and request-processor instances,
        // are built on each call.
        val actionSheetFactory: ActionSheetFactory<TimelineActionSheetClient> = TimelineActionSheetFactory(alarmApplication)
        val dialog = actionSheetFactory.getActionSheetDialog(
            TimelineActionSheetPresenter(
                alarmApplication,
                MultiSystemAccessManager(),
                RequestProcessor(),
                actionSheetParams
            )
        )

        showFragmentDialog(dialog)
    }

    override fun showOverlay(visible: Boolean) {
        viewBinding.activityHistoryViewOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun hideHistoryFilters(filterActive: Boolean) {

    }

    override fun onSystemChanged(savedInstanceState: Bundle?) {
        presenter.onSystemChangedCalled(isFullscreenFragment)
    }

    override fun doRefresh(showPinningReminder: Boolean) {
        presenter.doRefreshCalled(showPinningReminder)
    }


    override fun onFiltersChanged() {
        presenter.onFiltersChangedCalled(isFullscreenFragment)
    }

    override fun createPresenter(): ActivityHistoryPresenter {
        // Filter preferences come from the adapter returned by the shared holder.
        return ActivityHistoryPresenterImpl(alarmApplication, ActivityHistoryFiltersPreferencesAdapterHolder.getAdapter())
    }

    override fun shouldUpdateForProperties(): Boolean {
        // Only fullscreen instances update for properties, while showHistory returns the opposite.
        return isFullscreenFragment
    }

    override fun getTitleResource(): Int {
        return R.string.activity_history_title
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun hasActionBarShadow(): Boolean {
        return false
    }

    override fun showHistory(): Boolean {
        return !isFullscreenFragment
    }

    override fun showBackArrow(): Boolean {
        // The back arrow is hidden whenever bottom navigation is active.
        return !Utils.isBottomNavActive()
    }

    override fun scrollToTop() {
        (timelineFragment as? AlarmFragment)?.scrollToTop()
    }

    companion object {
        /**
         * Stores the flag under the key isFullscreenFragment reads; for example,
         * newInstance(false) makes showHistory return true and sends filters to the host
         * activity's container.
         */
        fun newInstance(fullscreen: Boolean): ActivityHistoryFragment {
            val fragment = ActivityHistoryFragment()
            val args = Bundle()
            args.putBoolean("EXTRA_IS_FULLSCREEN", fullscreen)
            fragment.arguments = args
            return fragment
        }
    }
}
