/*
 * Builds and wires the app's main screen: it inflates the view binding, sets up the toolbar, then
 * picks one of three navigation layouts (slide-out drawers, fixed side panels when the layout has
 * no drawer, or bottom navigation with the drawers locked). onCreate drives the whole setup, and
 * its order matters: the binding must exist before any view is used, and tabletLandscapeMode and
 * areDrawersEnabled are set in setUpDrawers before the drawer code reads them. The drawer toggle
 * passes drawer events on to the active content fragment, the menu fragment and the history
 * fragment, and refreshes history or the dashboard when a drawer opens or closes. Multi-system
 * state from MultiSystemAccessManager decides the bottom-nav home icon and whether alarm-mode
 * behavior is created.
 */
package com.lorvirio.alarmmobile.android.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.launcher.PasscodeActivityLauncherDelegate
import com.lorvirio.alarmmobile.android.analytics.performance.FirstDrawCallback
import com.lorvirio.alarmmobile.android.analytics.performance.FirstDrawListener
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants
import com.lorvirio.alarmmobile.android.databinding.MainActivityBinding
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.activityhistory.view.EventHistoryFragmentInterface
import com.lorvirio.alarmmobile.android.feature.alarmmode.permission.AlarmModeReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.alarmmode.presenter.AlarmModeBehavior
import com.lorvirio.alarmmobile.android.feature.appearancesettings.AppearancePreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.analytics.DashboardPerformanceLogger
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHelper
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DevicesMetrics
import com.lorvirio.alarmmobile.android.feature.dashboard.util.initDevicesMetrics
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPermissionPresenter
import com.lorvirio.alarmmobile.android.feature.geoservices.singleton.GeoServicesManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment
import com.lorvirio.alarmmobile.android.singleton.BottomNavMenuItemTracker
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.BrandedDrawables
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.android.util.Connectivity
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.perf.metrics.Trace
import kotlin.Lazy
import kotlin.math.roundToInt

/**
 * Acts as the host for dashboard cards, history, chatbot, alarm mode and system-group web views,
 * and listens to bottom-nav selection and reselection itself.
 */
open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface, AllowsApptentiveInteractions,
    WhatsNewDialogProvider, SystemGroupWebViewProvider, DashboardRequestExecutor, ActiveOverlayCardSetter,
    HistoryFragmentHost, DashboardCardDelegateHost, BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, AlarmableView, ChatbotHost {
    private var bottomNavigationView: BottomNavigationView? = null
    private var homeMenuItem: MenuItem? = null

    protected lateinit var mainActivityBinding: MainActivityBinding

    /**
     * Computed once, on first access of devicesMetrics, so it captures whatever
     * drawerMenusOffsetPixels holds at that moment; later changes to the offset do not reach the
     * cached metrics.
     */
    private val devicesMetricsDelegate: Lazy<DevicesMetrics> = lazy { initDevicesMetrics(this, drawerMenusOffsetPixels) }

    private val devicesMetrics: DevicesMetrics
        get() = devicesMetricsDelegate.value

    private val fragmentContainerId: Int = R.id.fragment_container
    /**
     * Started when the activity object is constructed, before onCreate, and handed to
     * FirstDrawCallback in onCreate, so the trace covers the time from construction up to the
     * first draw of the root view.
     */
    private val viewLoadTrace: Trace = DashboardPerformanceLogger.startLoadTrace(javaClass.simpleName)
    private val multiSystemAccessManager = MultiSystemAccessManager()
    /**
     * Stays 0 unless setUpDrawerSizes sizes the side panels; there it becomes the total width of
     * the visible panels.
     */
    private var drawerMenusOffsetPixels = 0
    /**
     * True only when the layout has a DrawerLayout and bottom navigation is off; otherwise no
     * drawer toggle is created and drawerToggle stays null.
     */
    private var areDrawersEnabled = false
    private var activityWillRestart = false
    private var configChanging = false
    private var restoredFromConfigurationChange = false
    private var menuClicked = false
    /**
     * True whenever the drawer state is anything other than idle (dragging or settling).
     */
    private var drawerMoving = false
    /**
     * True when the inflated layout has no DrawerLayout; the menu and history panels are then laid
     * out beside the content instead of sliding in.
     */
    private var tabletLandscapeMode = false
    private var footersStates: HashMap<String, Boolean>? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var animCollapse: Animation? = null
    private var accessibilityManager: AccessibilityManager? = null
    /**
     * When true and drawers are enabled, setUpDrawers forces the toggle to refresh its indicator
     * right after setup.
     */
    private var arrowCurrentlyShown = false
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var locationPermissionPresenter: LocationPermissionPresenter? = null
    internal var systemGroupSwitcher: SystemGroupSwitcherImpl? = null
    private var systemChangedListener: SystemChangedListenerImpl? = null
    private var passcodeActivityLauncher: PasscodeActivityLauncherDelegate? = null

    /**
     * Remains null unless the account passes the alarm-mode read permission check in onCreate, so
     * callers must handle the null case.
     */
    private var alarmModeBehavior: AlarmModeBehavior<AlarmableView, BaseResponse?>? = null
    private var systemSwitcher: SystemSwitcherImpl? = null
    private var dashboardCardDelegateHelper: DashboardCardDelegateHelper? = null

    private val customerId: Int
        get() = multiSystemAccessManager.selectedCustomerId

    /**
     * Both checks must pass; a selected group counts only if system groups can be shown at all.
     */
    private val isSystemGroupSelected: Boolean
        get() = multiSystemAccessManager.canShowSystemGroups() && multiSystemAccessManager.isSystemGroupSelected()

    /**
     * A null active fragment counts as "no back arrow", so the drawer-open description is used.
     */
    private val openDrawerContentDescRes: Int
        get() = if (activeContentFragment?.showBackArrow() == true) R.string.back_button else R.string.drawer_open

    private val menuFragment: MenuFragment?
        get() {
            val fragmentById: AlarmFragment? = getFragmentById(R.id.fragment_menu)
            // The safe-cast returns null instead of throwing when the menu container holds some
            // other fragment type.
            return fragmentById as? MenuFragment
        }

    private val bottomNavHomeMenuIcon: Int
        get() {
            val systemGroupSelected = isSystemGroupSelected
            // Only computed when no system group is selected, so a commercial customer ID is
            // ignored while a group is active.
            val isCommercialUnit = !systemGroupSelected && multiSystemAccessManager.isCommercialUnit(customerId)
            val isCommercialSystemGroup = if (isSystemGroupSelected) {
                val selectedSystemGroup: SystemGroupSessionInfo? = multiSystemAccessManager.selectedSystemGroup
                selectedSystemGroup?.isCommercial == true
            } else {
                false
            }
            // Requires a selected group with at least one menu item whose dashboard item is of the
            // device-access type.
            val isDeviceAccessGroup = isSystemGroupSelected
                && multiSystemAccessManager.selectedSystemGroupMenuItems.isNotEmpty()
                && multiSystemAccessManager.systemGroupDashboardMenuItem.menuTypeValue ==
                SystemGroupMenuItemEnum.DEVICE_ACCESS.value
            // The order of the branches decides which icon wins. For example, a commercial system
            // group whose dashboard item is device access gets RESIDENTIAL_GROUP, because the
            // device-access check runs first. A single commercial unit gets COMMERCIAL_OPEN, and a
            // plain residential group also falls through to RESIDENTIAL_GROUP.
            return when {
                isDeviceAccessGroup -> GlyphConstants.RESIDENTIAL_GROUP
                isCommercialSystemGroup -> GlyphConstants.ENTERPRISE_GROUP
                isCommercialUnit -> GlyphConstants.COMMERCIAL_OPEN
                isSystemGroupSelected -> GlyphConstants.RESIDENTIAL_GROUP
                else -> GlyphConstants.MENU_HOME
            }
        }

    // Falls back to the home item when the bottom nav has no selected item.
    private val selectedBottomNavMenuItem: MenuItem?
        get() = bottomNavigationView?.let { it.menu.findItem(it.selectedItemId) } ?: homeMenuItem

    override fun getToolBarCancelButton(): ActionBarItem {
        return mainActivityBinding.toolbarLayout.cancelButton
    }

    override fun getSnackbarContainer(): CoordinatorLayout {
        return mainActivityBinding.snackbarContainer
    }

    override fun getFragmentContainerId(): Int {
        return this.fragmentContainerId
    }

    fun getDashboardCardDelegateHelper(): DashboardCardDelegateHelper? {
        return this.dashboardCardDelegateHelper
    }

    override fun setDashboardCardDelegateHelper(dashboardCardDelegateHelper: DashboardCardDelegateHelper?) {
        this.dashboardCardDelegateHelper = dashboardCardDelegateHelper
    }

    /**
     * History is always placed in the fragment_history container, whether that container is a
     * drawer or a fixed side panel.
     */
    override fun getHistoryFragmentContainerId(): Int {
        return R.id.fragment_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the footersStates null check, so restored fields
        // are already set and a restored footer map is kept rather than replaced with an empty
        // one.
        restoreState(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Must come before setContentView and every later use of mainActivityBinding, because the
        // lateinit binding is only assigned here.
        this.createBindingInstance()
        this.systemSwitcher = SystemSwitcherImpl(getAlarmApplication(), RequestProcessor())
        this.systemGroupSwitcher = SystemGroupSwitcherImpl()
        this.systemChangedListener = SystemChangedListenerImpl()
        this.passcodeActivityLauncher = PasscodeActivityLauncherDelegate(this)
        this.activityWillRestart = false
        setContentView(bindingRootView)
        this.animCollapse = AnimationUtils.loadAnimation(this, R.anim.collapse)
        if (this.footersStates == null) {
            this.footersStates = HashMap()
        }
        // The retry button shows the loading bar and re-requests the dashboard with argument 2. In
        // the side-panel layout the history panel is visible at the same time, so it is refreshed
        // too.
        this.mainActivityBinding.fragmentLoadingRetryButton.setOnClickListener {
            showLoadingBar()
            this.performDashboardRequest(2)
            if (this.isTabletLandscapeMode) {
                val historyFragment: EventHistoryFragmentInterface? = this.historyFragment
                if (historyFragment != null) {
                    this.refreshHistoryIfNecessary(historyFragment, true, true)
                }
            }
        }

        this.setupSupportActionBar()
        this.brandWindow()

        // The footer appears only when branding allows it and bottom navigation is off; in every
        // other case it is hidden explicitly.
        if (Utils.shouldShowPoweredByFooter(getAlarmApplication().brandingManager.poweredByFooterState)
            && !Utils.isBottomNavActive()
        ) {
            this.showPoweredByFooter()
        } else {
            this.hidePoweredByFooter()
        }

        this.configChanging = false
        setReturningToDashboard(true)
        this.menuClicked = false

        this.locationPermissionPresenter = LocationPermissionPresenter(getAlarmApplication(), this, GeoServicesManager)

        if (Utils.isBottomNavActive()) {
            this.setupBottomNav()
        }

        // Alarm-mode behavior is only created when the permission check passes; otherwise
        // alarmModeBehavior stays null.
        if (this.multiSystemAccessManager.hasSufficientPermissions(AlarmModeReadPermissionChecker())) {
            this.alarmModeBehavior = AlarmModeBehavior(this, getAlarmApplication())
        }
        this.handleIntentIfNecessary()
        // Commits any fragment transactions queued while the intent was handled, so the fragments
        // exist before the bottom-nav selection is synced and the layout callback is registered.
        this.executePendingTransactions()
        // make sure the view on the nav menu matches the current nav menu fragment
        if (Utils.isBottomNavActive() && BottomNavMenuItemTracker.getCurrentBottomNavMenuItem() != R.id.nav_home) {
            // Home is the default tab, so only a different tracked tab needs to be selected here,
            // and the selection listener is bypassed so no new navigation is triggered.
            this.setSelectedItemIdWithoutListener(BottomNavMenuItemTracker.getCurrentBottomNavMenuItem())
        }
        this.registerGlobalLayoutCallback()
        this.restoreShortcuts()

        this.restoredFromConfigurationChange = false

        // Attached to the same view that setContentView used, so the first frame drawn for this
        // screen ends the load trace.
        FirstDrawListener.registerFirstDrawListener(this.bindingRootView, FirstDrawCallback(this.viewLoadTrace))
        this.setSystemUiVisibility()

        // Log the initial dark mode state
        AppearancePreferencesAdapter(applicationContext).logDarkMode(source = "App Start")

        if (Utils.shouldShowChatbot()) {
            // The saved state is passed along so the chatbot can restore itself after recreation.
            this.setupChatbot(savedInstanceState)
        }
    }

    /**
     * Registers the toolbar as the action bar, tints the back-arrow indicator with the brand's
     * toolbar text color, and hides the title. Drawer setup comes last because it needs the
     * registered toolbar.
     */
    private fun setupSupportActionBar() {
        val toolbar: Toolbar = this.mainActivityBinding.toolbarLayout.toolbar
        this.setSupportActionBar(toolbar)

        val actionBar: ActionBar? = this.supportActionBar
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(
                BrandedDrawables.tintDrawable(
                    this, R.drawable.icn_toolbar_arrow_back,
                    getAlarmApplication().brandingManager.getToolbarTextColor(this)
                )
            )
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }

        this.setUpDrawers(toolbar)
    }

    /**
     * Chooses the navigation mode. No DrawerLayout means fixed side panels (sized by
     * setUpDrawerSizes while bottom nav is off). A DrawerLayout without bottom nav gets a toggle.
     * A DrawerLayout with bottom nav has both drawers locked closed.
     */
    private fun setUpDrawers(toolbar: Toolbar) {
        val drawerLayout = mainActivityBinding.drawerLayout
        this.tabletLandscapeMode = drawerLayout == null
        areDrawersEnabled = !tabletLandscapeMode && !Utils.isBottomNavActive()
        // Must come after tabletLandscapeMode is assigned, because currentGlobalView picks the
        // root or the drawer layout based on that flag.
        this.globalLayoutListener = this.createGlobalLayoutListener(currentGlobalView)
        this.refreshBranding()

        this.accessibilityManager = this.getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        val fragmentMenu: FrameLayout = mainActivityBinding.fragmentMenu
        val fragmentHistory: FrameLayout = mainActivityBinding.fragmentHistory
        if (areDrawersEnabled) {
            this.setUpDrawerToggle(drawerLayout, fragmentHistory)
        } else {
            if (!Utils.isBottomNavActive()) {
                this.setUpDrawerSizes(toolbar, fragmentMenu, fragmentHistory)
            } else {
                // Lock the drawers if they aren't being used.
                if (!tabletLandscapeMode && drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, fragmentMenu)
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, fragmentHistory)
                }
            }
        }
        if (this.arrowCurrentlyShown && areDrawersEnabled) {
            // The offset passed here is not used, because the overridden onDrawerSlide replaces it
            // with 1 or 0 depending on showBackArrow; the call only forces the indicator to
            // redraw.
            drawerToggle?.onDrawerSlide(View(this), 1f) // Trigger an update of the nav drawer indicator.
        }

        // The activity itself receives back-stack changes, so the toolbar and drawers can react to
        // fragment navigation.
        this.supportFragmentManager.addOnBackStackChangedListener(this)

        this.setupMenuAndHistory(false)
    }

    /**
     * Wraps ActionBarDrawerToggle so drawer events reach this activity's fragments. The open
     * content description is read once, at creation, from the active fragment's back-arrow state.
     */
    private fun setUpDrawerToggle(layout: DrawerLayout?, drawerHist: FrameLayout) {
        val toggle = object : ActionBarDrawerToggle(this, layout, this.openDrawerContentDescRes, R.string.drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                // History reloads only when the history drawer opens, not the menu drawer, and
                // only while the device is connected.
                if (drawerView === drawerHist && Connectivity.isConnected(this@MainActivity)) {
                    this@MainActivity.refreshHistoryIfNecessary()
                }
                (this@MainActivity).activeContentFragment?.onDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {
                // Closing a drawer collapses the customer list and the history filters. A
                // ClassCastException from either lookup is logged and skipped, so the dashboard
                // refresh and the close callbacks below still run.
                try {
                    val menuFragment: MenuFragment? = (this@MainActivity).menuFragment
                    if (menuFragment != null) {
                        menuFragment.hideCustomerList(false)
                    }

                    val historyFragment: EventHistoryFragmentInterface? = (this@MainActivity).historyFragment
                    if (historyFragment != null) {
                        historyFragment.hideHistoryFilters(false)
                    }
                } catch (e: ClassCastException) {
                    BaseLogger.w(e, "One or both sliding menus contained an invalid fragment")
                }
                this@MainActivity.refreshDashboardIfNecessary()
                (this@MainActivity).activeContentFragment?.onDrawerClosed(drawerView)

                val menuFragment: MenuFragment? = (this@MainActivity).menuFragment
                menuFragment?.onDrawerClosed()
            }

            override fun onDrawerStateChanged(newState: Int) {
                // A drag cancels any pull-to-refresh on the content, so the two gestures do not
                // overlap.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    (this@MainActivity).activeContentFragment?.clearRefreshing()
                }
                this@MainActivity.drawerMoving = newState != DrawerLayout.STATE_IDLE

                (this@MainActivity).activeContentFragment?.onDrawerStateChanged(newState)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Snaps the indicator to the full back arrow (1) or the full hamburger (0), so no
                // in-between state appears while a drawer is dragged.
                super.onDrawerSlide(drawerView, if ((this@MainActivity).activeContentFragment?.showBackArrow() == true) 1f else 0f)
            }
        }

        toggle.drawerArrowDrawable.setColor(getAlarmApplication().brandingManager.getToolbarTextColor(this))
        if (layout != null) {
            layout.setDrawerListener(toggle)
        }
        // Syncs the indicator with the drawer's current open or closed state after the listener is
        // attached.
        toggle.syncState()
        this.drawerToggle = toggle

        if (layout != null) {
            layout.setDrawerShadow(R.drawable.drawer_shadow_left, GravityCompat.START)
            layout.setDrawerShadow(R.drawable.drawer_shadow_right, GravityCompat.END)
            layout.setScrimColor(this.getColor(R.color.scrim_color))
            // In drawer mode the layout listener goes on the DrawerLayout; in side-panel mode
            // setUpDrawerSizes puts it on the root, matching currentGlobalView.
            layout.viewTreeObserver?.addOnGlobalLayoutListener(this.globalLayoutListener)
        }
    }

    /**
     * Caps each side panel at 30% of the screen width when the configured landscape width would be
     * wider. Example: a 2000px-wide screen gives a 600px cap. If the configured width scales to
     * 700px, the menu is set to 600px, and when history is shown beside it, that panel is 600px
     * too and the offset becomes 1200. If the scaled width is 600 or less, neither panel is
     * resized and the offset stays 0.
     */
    private fun setUpDrawerSizes(toolbar: Toolbar, drawerMenu: FrameLayout, drawerHist: FrameLayout) {
        // No drawer slides in this mode, so the hamburger icon is removed.
        toolbar.navigationIcon = null
        // Each drawer takes at most 30% of the screen width.
        val desiredDrawerWidthPx = (resources.displayMetrics.widthPixels * 0.3f).roundToInt()
        val desiredLandscapeWidthPx = (landscapeTabletDrawerWidth * resources.displayMetrics.density).roundToInt()
        if (desiredLandscapeWidthPx > desiredDrawerWidthPx) {
            this.drawerMenusOffsetPixels = desiredDrawerWidthPx

            val menuLayoutParams: ViewGroup.LayoutParams = drawerMenu.layoutParams
            menuLayoutParams.width = desiredDrawerWidthPx
            drawerMenu.layoutParams = menuLayoutParams

            // History takes the second panel only when it is shown and not set to full screen;
            // otherwise its container is hidden and adds nothing to the offset.
            if (this.shouldShowEventHistory() && !this.showHistoryFullscreen()) {
                this.drawerMenusOffsetPixels += desiredDrawerWidthPx
                val historyLayoutParams: ViewGroup.LayoutParams = drawerHist.layoutParams
                historyLayoutParams.width = desiredDrawerWidthPx
                drawerHist.layoutParams = historyLayoutParams
            } else {
                drawerHist.visibility = View.GONE
            }
        }

        this.mainActivityBinding.root.viewTreeObserver.addOnGlobalLayoutListener(this.globalLayoutListener)
    }

    /**
     * Must only be read after setUpDrawers has set tabletLandscapeMode.
     */
    private val currentGlobalView: View?
        get() = if (this.tabletLandscapeMode) mainActivityBinding.root else mainActivityBinding.drawerLayout

    /**
     * Subclasses can override this value. The dimension is read in pixels and truncated toward
     * zero.
     */
    protected open val landscapeTabletDrawerWidth: Int
        get() {
            return this.resources.getDimension(R.dimen.navigation_drawer_tablet_landscape_width).toInt()
        }

    /**
     * The same inset is applied to both the start and the end of the toolbar.
     */
    override fun updateToolbarContentInsets(navButtonVisibilityChange: Int) {
        this.mainActivityBinding.toolbarLayout.toolbar.setContentInsetsAbsolute(
            navButtonVisibilityChange,
            navButtonVisibilityChange
        )
    }

    /**
     * Subclasses can override this to inflate a different binding, but they must still assign
     * mainActivityBinding before onCreate continues.
     */
    protected open fun createBindingInstance() {
        this.mainActivityBinding = MainActivityBinding.inflate(this.layoutInflater)
    }

    /**
     * @return the current bindingRootView.
     */
    protected open val bindingRootView: View
        get() {
            return this.mainActivityBinding.root
        }
}
