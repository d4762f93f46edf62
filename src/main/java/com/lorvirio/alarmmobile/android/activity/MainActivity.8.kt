/*
 * Builds and maintains the main screen's chrome and a few of its lifecycle duties. It creates the
 * options menu with an optional history item, applies one-shot layout tweaks to the toolbar's
 * SpinnerSwipeView, and swaps the action bar toggle between drawer icon and back arrow as the back
 * stack changes. It also attaches and removes the alarm mode fragment, routes permission results
 * to the location presenter, and remembers a selected index per class. Boolean flags link the
 * steps: activityWillRestart short-circuits menu building, key handling and stop cleanup, while
 * hasPerformedInitialRequest and related flags make the first refresh run only once. Listeners
 * registered during use are removed in onStop and onDestroy.
 */
package com.lorvirio.alarmmobile.android.activity

import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
import androidx.core.view.MenuItemCompat
import com.lorvirio.alarmmobile.android.R.string
import com.lorvirio.alarmmobile.android.activity.launcher.PasscodeActivityLauncherDelegate
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.businessobject.MenuItemIds
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.alarmmode.AlarmModeHelperImpl
import com.lorvirio.alarmmobile.android.feature.alarmmode.view.AlarmModeFragment
import com.lorvirio.alarmmobile.android.feature.alarmmode.webservices.GetAlarmAssessmentInfoRequest
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.AlarmPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.AlarmStatusPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardCardCacheImpl
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPermissionPresenter
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmCardLayout
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp
import com.lorvirio.alarmmobile.android.singleton.BottomNavMenuItemTracker
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.BrandedDrawables
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements many host and listener interfaces so that fragments, presenters and the bottom
 * navigation can call back into this one activity.
 */
open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface,
    AllowsApptentiveInteractions, WhatsNewDialogProvider, SystemGroupWebViewProvider, DashboardRequestExecutor,
    ActiveOverlayCardSetter, HistoryFragmentHost, DashboardCardDelegateHost,
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener,
    AlarmableView, ChatbotHost {
    /**
     * Used in onRestart to start the passcode screen; it must be assigned before the first
     * onRestart, or reading this lateinit property throws.
     */
    private lateinit var passcodeActivityLauncher: PasscodeActivityLauncherDelegate

    /**
     * Maps a class's canonical name to its last selected index; it stays null until
     * setSelectedIndex first runs.
     */
    private var selectedDeviceItemIndexMap: HashMap<String, Int>? = null

    /**
     * Assigned by showAlarms when no alarm mode fragment is found and reset to null by
     * clearAlarms.
     */
    private var alarmModeFragment: AlarmModeFragment? = null

    private var accessibilityManager: AccessibilityManager? = null
    /**
     * Decides in onCreateOptionsMenu whether the history menu item is added at all.
     */
    private var areDrawersEnabled = false
    /**
     * One-shot flag that onBackStackChanged consumes to hide the back arrow on a doorbell or video
     * screen.
     */
    private var fragmentAttachedFromBottomNav = false
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var hasPerformedInitialHistoryRequest = false
    /**
     * Guards refreshActiveContentFragment so that the content fragment is refreshed on the first
     * call only.
     */
    private var hasPerformedInitialRequest = false
    private var launchingPasscodeActivity = false
    private var locationPermissionPresenter: LocationPermissionPresenter? = null
    /**
     * While true, slidingMenuAllowed returns false; onKeyUp clears it when the menu key is
     * released.
     */
    private var menuClicked = false
    private var restoredFromConfigurationChange = false
    private var shouldPerformInitialHistoryRequest = false
    /**
     * Holds the single pending one-shot spinner listener so that it can be replaced or removed
     * instead of stacking up.
     */
    private var spinnerSwipeViewGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var systemSwitcher: SystemSwitcherImpl? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Returning false here keeps the menu from being shown while the activity is about to
        // restart.
        if (activityWillRestart) return false

        if (shouldCreateTroubleConditionsMenuItem()) {
            createTroubleConditionsMenuItem(menu)
        }

        if (areDrawersEnabled) {
            // historyItem is null only before the first menu is built, so the collapse is
            // scheduled once; later rebuilds skip it.
            if (historyItem == null) {
                addSpinnerSwipeViewGlobalLayoutListenerSafely { spinnerSwipeView ->
                    spinnerSwipeView.collapse()
                }
            }

            // The item is added again on every menu build, and historyItem always points at the
            // most recent one.
            historyItem = menu.add(
                Menu.NONE, MenuItemIds.HISTORY.getId(),
                Menu.NONE, string.action_bar_history_text
            ).setIcon(
                BrandedDrawables.tintDrawable(
                    this, GlyphConstants.HISTORY,
                    alarmApplication.brandingManager.getToolbarTextColor(this)
                )
            )
            setVisibilityOnHistoryItem(true)
            MenuItemCompat.setShowAsAction(historyItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM)
        } else {
            // Without drawers the spinner gets its margin set first, then collapses, both after
            // the next layout pass.
            addSpinnerSwipeViewGlobalLayoutListenerSafely { spinnerSwipeView ->
                spinnerSwipeView.setMargin()
                spinnerSwipeView.collapse()
            }
        }

        val activeContentFragment = activeContentFragment

        // The item is enabled only when the fragment allows a sliding menu and event history
        // should show; with no active fragment, the state set by setVisibilityOnHistoryItem is
        // kept.
        if (activeContentFragment != null && historyItem != null) {
            historyItem!!.setEnabled(
                activeContentFragment.allowsSlidingMenu()
                        && this.shouldShowEventHistory()
            )
        }

        return true
    }

    /**
     * Removes any still-pending listener, then registers one that removes itself on the first
     * global layout and runs behavior with the spinner. If it is called twice before a layout
     * happens, only the second behavior runs.
     */
    private fun addSpinnerSwipeViewGlobalLayoutListenerSafely(behavior: Behavior<SpinnerSwipeView>) {
        val spinnerSwipeView =
            mainActivityBinding.toolbarLayout.spinnerSwipeView
        val existingListener = spinnerSwipeViewGlobalLayoutListener
        if (existingListener != null) {
            spinnerSwipeView.viewTreeObserver.removeOnGlobalLayoutListener(existingListener)
        }
        spinnerSwipeViewGlobalLayoutListener =
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // remove the GlobalLayoutListener since this only needs to run once
                    spinnerSwipeView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    behavior(spinnerSwipeView)
                }
            }
        spinnerSwipeView.viewTreeObserver.addOnGlobalLayoutListener(spinnerSwipeViewGlobalLayoutListener)
    }

    /**
     * True only for the menu key, while the menu is not already marked clicked, outside tablet
     * landscape, and when an active fragment allows a sliding menu.
     */
    private fun slidingMenuAllowed(keyCode: Int): Boolean {
        val activeContentFragment = activeContentFragment

        return (keyCode == KeyEvent.KEYCODE_MENU && !menuClicked && !tabletLandscapeMode && activeContentFragment != null
                && activeContentFragment.allowsSlidingMenu())
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // When a restart is pending, the menu-pressed state is left untouched.
        if (activityWillRestart) return super.onKeyUp(keyCode, event)

        // reset the pressed state of the menu button
        if (keyCode == KeyEvent.KEYCODE_MENU && menuClicked) {
            menuClicked = false
        }

        return super.onKeyUp(keyCode, event)
    }

    override fun onRestart() {
        super.onRestart()

        // Coming back from the background forces the passcode to be entered again.
        if (this.alarmApplication.isTaskInBackground) {
            this.passcodeEntered = false
        }

        // The pending-launch flag is cleared before launching, so the next restart relaunches only
        // if shouldLaunchPasscodeActivity asks for it.
        if (launchingPasscodeActivity || shouldLaunchPasscodeActivity()) {
            launchingPasscodeActivity = false
            val intent = PasscodeLockActivity.getPasscodeActivityIntent(this)
            passcodeActivityLauncher.launch(intent)
        }
    }

    override fun onStop() {
        super.onStop()
        // The system switch listeners are unregistered before the early return, so this happens
        // even when a restart is pending.
        systemSwitcher?.unregisterSystemChangedListener()
        systemGroupSwitcher?.unregisterSystemChangedListener()

        if (activityWillRestart) return

        val currentGlobalView = currentGlobalView
        if (currentGlobalView != null) {
            val viewTreeObserver = currentGlobalView.viewTreeObserver
            // Detaches the keyboard-tracking listener from the current global view so that it
            // stops firing while stopped.
            viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }

        alarmApplication.removeModelDelegate(this)
        unregisterReceivers()

        // Clearing the field makes a later onStop skip the removal.
        accessibilityStateChangeListener?.let { accessibilityManager?.removeAccessibilityStateChangeListener(it) }
        accessibilityStateChangeListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's delegates and the window insets listener so that neither refers
        // to the destroyed activity.
        locationPermissionPresenter?.unregisterFromDelegates()
        val window = window
        if (window != null) {
            val decorView = window.decorView
            decorView?.setOnApplyWindowInsetsListener(null)
        }

        // Drops a one-shot spinner listener that never fired, so its behavior cannot run on the
        // destroyed activity's views.
        if (spinnerSwipeViewGlobalLayoutListener != null) {
            mainActivityBinding.toolbarLayout.spinnerSwipeView.viewTreeObserver
                .removeOnGlobalLayoutListener(spinnerSwipeViewGlobalLayoutListener)
            spinnerSwipeViewGlobalLayoutListener = null
        }
        // The reorderable card cache is static, so it is cleared here rather than living on past
        // the activity.
        DashboardCardCacheImpl.clearReorderableCards()
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request code 2010 forwards the raw results; 2012 and 1011 trigger the combined
        // background/precise callback only when their version check passes; other codes reach only
        // super, which is always called.
        if (requestCode == 2010) {
            locationPermissionPresenter?.onRequestPermissionsResult(
                permissions,
                grantResults
            )
        } else if (requestCode == 2012
            && BaseVersionUtils.isVersionAtLeast11 ) {
            locationPermissionPresenter?.onRequestBackgroundAndPreciseLocationPermissionResult()
        } else if (requestCode == 1011
            && BaseVersionUtils.isVersionAtLeast12) {
                locationPermissionPresenter?.onRequestBackgroundAndPreciseLocationPermissionResult()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun refreshActiveContentFragment() {
        val activeContentFragment = activeContentFragment

        if (activeContentFragment != null && !hasPerformedInitialRequest) {
            // Refresh and progress hiding are posted through the fragment's runOnUiThread, so the
            // call may come from any thread.
            activeContentFragment.runOnUiThread {
                activeContentFragment.doRefresh()
                hideProgressIndicator()
            }
        }

        // Refresh the history fragment if needed
        if (shouldTryRefreshHistory()) {
            // The one-time history flag is cleared after use, so the next call refreshes history
            // only through the tablet-landscape path.
            refreshHistoryIfNecessary()
            hasPerformedInitialHistoryRequest = true
            shouldPerformInitialHistoryRequest = false // reset the flag
        }

        // Set after both steps, so even a call that found no active fragment counts as the initial
        // request.
        hasPerformedInitialRequest = true
    }

    private fun shouldTryRefreshHistory(): Boolean {
        // && binds tighter than ||, so this is (no history request yet && history shown && tablet
        // landscape) || shouldPerformInitialHistoryRequest(). For example, phone portrait with the
        // flag set gives true, and tablet landscape after a first request with the flag unset
        // gives false.
        return !hasPerformedInitialHistoryRequest && this.shouldShowEventHistory() && this.isTabletLandscapeMode
                || this.shouldPerformInitialHistoryRequest()
    }

    private fun createGlobalLayoutListener(view: View): ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on every layout pass of the view, recomputing keyboard visibility each time.
        return ViewTreeObserver.OnGlobalLayoutListener {
            val keyboardShown = isKeyboardShown(view)
            val activeContentFragment = activeContentFragment

            if (!Utils.isBottomNavActive()) {
                // The footer image is hidden while the keyboard is up, but only when the bottom
                // navigation is not active.
                mainActivityBinding.footerImageLayout.visibility = if (!keyboardShown) View.VISIBLE else View.GONE
            }

            // Every layout pass reports the keyboard state to the fragment, even when it has not
            // changed.
            activeContentFragment?.onKeyboardChanged(keyboardShown)
        }
    }

    /**
     * Accessors synchronize on the activity instance, so reads and writes from other threads see a
     * consistent value.
     */
    @get:Synchronized
    @set:Synchronized
    internal var systemGroupSwitcher: SystemGroupSwitcherImpl? = null
    /**
     * Tracks the toggle's current state so that the animation only runs on an actual change.
     */
    private var arrowCurrentlyShown = false
    private var tabletLandscapeMode = false
    private var historyItem: MenuItem? = null

    private var accessibilityStateChangeListener: AccessibilityManager.AccessibilityStateChangeListener? = null

    override fun onRetainCustomNonConfigurationInstance(): Any? {
        //we're changing configs here so record this for later
        configChanging = true

        restoredFromConfigurationChange = true

        //dummy value
        return Any()
    }

    private var activeOverlayCard: AlarmCardLayout<*>? = null

    override fun onBackStackChanged() {
        handleActionBarToggleChanged(this.activeContentFragment)

        val fragmentResults = fragmentResults

        if (fragmentResults != null) {
            // The result is cleared after toggling, so the drawer is not toggled again on the next
            // back stack change.
            if (fragmentResults.containsKey("cancel_command_frag_close") && !Utils.isNewEventHistoryUIEnabled()) {
                toggleHistoryDrawer()
                clearFragmentResults()
            }
        }
        // Consumed once: the flag is reset before hiding the back arrow on the doorbell or video
        // fragment.
        if (fragmentAttachedFromBottomNav && BottomNavMenuItemTracker.isVideoDoorbellMenuItem()) {
            fragmentAttachedFromBottomNav = false
            val activeContentFragment = activeContentFragment
            if (activeContentFragment is VideoFragmentMvp) {
                activeContentFragment.setShowBackArrow(false)
            } else if (activeContentFragment is DoorbellTabsFragment) {
                activeContentFragment.setShowBackArrow(false)
            }
        }
    }

    /**
     * Changes the drawer icon to a back arrow, or changes the back arrow back to a drawer icon,
     * depending what fragment we're showing.
     *
     * @param fragment the fragment we plan to show
     */
    fun handleActionBarToggleChanged(fragment: AlarmFragment?) {
        if (fragment == null) {
            // A null fragment leaves the toggle and its accessibility label unchanged.
            BaseLogger.e("Cannot determine whether to show back arrow because passed in fragment was null.")
            return
        }

        val showBackArrow = fragment.showBackArrow()

        val actionBar = supportActionBar

        // Animates only on a change: if the arrow is already shown and the fragment wants it,
        // nothing happens. Going from drawer to arrow runs 0f to 1f, and the reverse runs 1f to
        // 0f.
        if (showBackArrow && !arrowCurrentlyShown) {
            animateActionBar(0f, 1f)
            arrowCurrentlyShown = true
            actionBar?.setHomeActionContentDescription(string.back_button)
        } else if (!showBackArrow && arrowCurrentlyShown) {
            animateActionBar(1f, 0f)
            arrowCurrentlyShown = false
            actionBar?.setHomeActionContentDescription(string.drawer_open)
        }
    }


    override fun setActiveOverlayCard(activeOverlayCard: AlarmCardLayout<*>?) {
        this.activeOverlayCard = activeOverlayCard
    }


    /**
     * Setup the fragments, drawers, bottom navigation and menu for customer changed
     */
    private fun refreshAllFragmentsForCustomerChanged(shouldRefreshDashboard: Boolean) {
        // Pop backstack so customer changed happens on Dashboard
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Pops the whole back stack first, so the rebuild below happens with the dashboard on
            // top.
            clearBackStackImmediate(false)
        }

        // Get back the Dashboard fragment
        val activeContentFragment = activeContentFragment

        // The old content is hidden while menus, history and navigation are rebuilt for the new
        // customer.
        activeContentFragment?.view?.visibility = View.GONE

        setReturningToDashboard(true)
        setupMenuAndHistory(true)
        setupBottomNavForCustomerChanged()
        if (shouldRefreshDashboard) {
            setupDashboard(false)
        }
        // Runs last, so isCustomerChanged stays true while the setup steps above run.
        finishChangingCustomer()
    }

    /**
     * Finish the customer changing flow.
     */
    private fun finishChangingCustomer() {
        alarmApplication.isCustomerChanged = false
    }

    override val isTabletLandscapeMode: Boolean
        get() = tabletLandscapeMode


    override fun <T> getSelectedIndex(itemClass: Class<T>?): Int {
        // Returns 0 for any class when nothing has been stored yet, and for a class with no stored
        // entry.
        if (selectedDeviceItemIndexMap == null) return 0

        val result = selectedDeviceItemIndexMap!![itemClass?.canonicalName ?: ""]

        return result ?: 0
    }

    override fun <T> setSelectedIndex(itemclass: Class<T>?, index: Int) {
        if (selectedDeviceItemIndexMap == null) {
            selectedDeviceItemIndexMap = HashMap()
        }

        // A null class and any class whose canonicalName is null share the same key. For example,
        // setSelectedIndex(Foo, 3) makes getSelectedIndex(Foo) return 3.
        selectedDeviceItemIndexMap!![itemclass?.canonicalName ?: ""] = index
    }

    private var activityWillRestart = false
    private var configChanging = false

    override fun showAlarms(
        alarmItems: ArrayList<AlarmPresentable>,
        alarmMessage: AlarmStatusPresentable?,
        isMonitor: Boolean,
        cancelableAlarm: CancelableAlarm?
    ) {
        // On the first call the fragment is attached and assessment info is requested; later calls
        // pass the new alarm list to the existing fragment's presenter.
        if (getAlarmModeFragment() == null) {
            alarmModeFragment = AlarmModeFragment()
            attachFragment(getAlarmModeFragment(), mainActivityBinding.alarmModeContainer.id, false, false)
            makeAlarmAssessmentInfoRequest()
        } else {
            getAlarmModeFragment()?.presenter?.onUpdateAlarms(alarmItems, cancelableAlarm, isMonitor)
        }

        // Both paths re-brand the window and re-tint the bottom navigation icons for the alarm
        // state.
        brandWindow()
        updateBottomNavIconTint()
    }

    override fun clearAlarms(runIfPossible: Boolean) {
        val currentAlarmModeFragment = getAlarmModeFragment()

        if (currentAlarmModeFragment != null) {
            // Asks for assessment info only when an alarm mode start time has been recorded.
            if (AlarmModeHelperImpl.getAlarmModeStartTime().isNotEmpty()) {
                makeAlarmAssessmentInfoRequest()
            }

            // commit() schedules the removal instead of running it right away, while the field
            // below is cleared at once.
            supportFragmentManager
                .beginTransaction()
                .remove(currentAlarmModeFragment)
                .commit()
        }

        alarmModeFragment = null
        brandWindow()
        updateBottomNavIconTint()
    }

    private fun makeAlarmAssessmentInfoRequest() {
        // Each call queues one request on a new processor; the result is handled only by the model
        // listener and is not read here.
        val processor = RequestProcessor()
        val alarmAssessmentInfoRequest =
            GetAlarmAssessmentInfoRequest(
                customerId,
                AlarmModeHelperImpl.getAlarmModeStartTime()
            )

        alarmAssessmentInfoRequest.listener = BaseModelRequestListener(
            alarmAssessmentInfoRequest, alarmApplication
        )

        processor.queueRequest(alarmAssessmentInfoRequest)
    }
}
