/*
 * MainActivity is the main screen host. It builds the bottom navigation tabs, attaches the
 * dashboard, side menu and history panes, and sets up a chatbot bottom sheet with a draggable
 * floating button. On phones with bottom nav, attachFragmentToBackstack saves the current tab's
 * fragment back stack under a name and attaches the clicked tab's fragment into the shared
 * container. On the older layout, setupMenuAndHistory and setupDashboard attach or refresh
 * fragments, and the systemChanged flag decides between reusing and replacing them.
 * handleIntentIfNecessary processes the launch intent only once and may start a system switch. All
 * of these read permissions and system-group state from one MultiSystemAccessManager.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.activityhistory.view.ActivityHistoryFragment
import com.lorvirio.alarmmobile.android.feature.activityhistory.view.EventHistoryFragmentInterface
import com.lorvirio.alarmmobile.android.feature.auth.applinks.AppLinkParser
import com.lorvirio.alarmmobile.android.feature.auth.applinks.CustomerSitePageEnum
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.ChatbotBottomSheetBehavior
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.fragment.ChatbotFragment
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.discover.permission.DiscoverReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoMenuItemConfig
import com.lorvirio.alarmmobile.android.singleton.BottomNavMenuItemTracker
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.HashSet
import org.apache.commons.lang3.mutable.MutableInt

/**
 * The activity is its own bottom-nav selected and reselected listener, so code that changes the
 * selection programmatically must detach it first, as setSelectedItemIdWithoutListener does.
 */
open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface, AllowsApptentiveInteractions, WhatsNewDialogProvider, SystemGroupWebViewProvider, DashboardRequestExecutor, ActiveOverlayCardSetter,
        HistoryFragmentHost, DashboardCardDelegateHost, BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener, AlarmableView, ChatbotHost {

    /**
     * Null when setupRemovableBottomNavTabs removed the Activity tab.
     */
    private var activityMenuItem: MenuItem? = null
    /**
     * Built from customerId in setupBottomNav.
     */
    private var backStackId: BackStackIdentifier? = null
    private var bottomNavigationView: BottomNavigationView? = null
    /**
     * Names of tab back stacks saved through saveBackStack; while this is null, the add is skipped
     * silently.
     */
    private var currentBackStackList: HashSet<String>? = null
    private var discoverMenuItem: MenuItem? = null
    /**
     * Reset to false on every attachFragmentToBackstack call.
     */
    private var fragmentAttachedFromBottomNav: Boolean = false
    private var moreMenuItem: MenuItem? = null
    private var systemSwitcher: SystemSwitcherImpl? = null
    /**
     * Null when the tab was removed or the menu has no such item.
     */
    private var videoDoorbellMenuItem: MenuItem? = null
    private val multiSystemAccessManager = MultiSystemAccessManager()
    private var launchingPasscodeActivity: Boolean = false
    /**
     * Guards handleIntentIfNecessary so the launch intent is processed at most once per activity
     * instance.
     */
    private var hasHandledIntent: Boolean = false
    /**
     * Registered with systemSwitcher only when the intent asks for a system that is not yet
     * active.
     */
    private var systemChangedListener: SystemChangedListenerImpl? = null
    /**
     * True only when the video tab was turned into a doorbell tab.
     */
    private var isDoorbellOnlyAccount: Boolean = false
    private var homeMenuItem: MenuItem? = null
    /**
     * Stays null until setupChatbot runs, so the chatbot calls before that do nothing.
     */
    private var chatbotBottomSheetBehavior: ChatbotBottomSheetBehavior? = null

    /**
     * The FAB is hidden while the sheet is open; setupChatbot's fabShowLogic makes it visible
     * again.
     */
    override fun showChatbot() {
        mainActivityBinding.miniChatFabLayout.miniChatFab.visibility = View.GONE
        chatbotBottomSheetBehavior?.openChatbot()
    }

    /**
     * Sets the flag before doing any work, so even a failing or re-entrant call does not handle
     * the intent twice.
     */
    private fun handleIntentIfNecessary() {
        if (!hasHandledIntent) {
            hasHandledIntent = true
            alarmApplication.setCustomerChanged(false)

            val intent = intent
            // Starts at -1 and is handed to handleIntent as an out value for the system id used in
            // the switch below.
            val selectedSystem = MutableInt(-1)
            val waitingForSystemToBecomeActive = handleIntent(intent, selectedSystem)
            launchingPasscodeActivity = shouldLaunchPasscodeActivity()

            // The dashboard request flag is cleared and the listener registered before the switch
            // begins, so the listener is in place when the system changes.
            if (waitingForSystemToBecomeActive) {
                intent.putExtra("DASHBOARD_REQUEST_WAS_MADE", false)
                systemSwitcher?.registerSystemChangedListener(systemChangedListener)
                switchSystemFromIntent(selectedSystem.toInt(), intent, SwitchingSystemFrom.APP_ACTION)
            }
        }
    }

    /**
     * Runs queued fragment transactions now, so lookups such as activeContentFragment see the
     * committed state.
     */
    private fun executePendingTransactions() {
        supportFragmentManager.executePendingTransactions()
    }

    private fun registerGlobalLayoutCallback() {
        val toolbar = mainActivityBinding.toolbarLayout.toolbar
        toolbar.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutCallback(toolbar, this))
    }

    private fun restoreShortcuts() {
        alarmApplication.restoreShortcuts()
    }

    /**
     * True only when a single system, not a group, is selected and the event-history permission
     * check passes.
     */
    private fun shouldShowEventHistory(): Boolean = !multiSystemAccessManager.isSystemGroupSelected
            && multiSystemAccessManager.hasSufficientPermissions(EventHistoryPermissionsChecker())

    /**
     * Returns null both when fragment_history is empty and when its fragment does not implement
     * EventHistoryFragmentInterface.
     */
    override fun getHistoryFragment(): EventHistoryFragmentInterface? {
        val fragment = getFragmentById<AlarmFragment>(R.id.fragment_history)
        return fragment as? EventHistoryFragmentInterface
    }

    /**
     * Convenience overload: no spinner and the same filter; it logs and does nothing when the
     * fragment is missing.
     */
    private fun refreshHistoryIfNecessary() {
        val fragment = getHistoryFragment()
        if (fragment == null) {
            BaseLogger.w("Failed to retrieve HistoryFragment while attempting to refresh")
            return
        }
        refreshHistoryIfNecessary(fragment, false, false)
    }

    /**
     * Does nothing when event history should not be shown; otherwise it optionally clears to a
     * spinner and then refreshes.
     */
    private fun refreshHistoryIfNecessary(ehfi: EventHistoryFragmentInterface, displayLoadingIfNecessary: Boolean, newFilter: Boolean) {
        if (shouldShowEventHistory()) {
            if (displayLoadingIfNecessary) {
                ehfi.clearAndDisplayLoadingSpinner()
            }
            ehfi.doRefresh(newFilter)
        }
    }

    /**
     * Only used without bottom nav. With systemChanged, existing menu and history fragments are
     * notified and kept, and each one is created only if absent. Without it, both are always
     * replaced.
     */
    private fun setupMenuAndHistory(systemChanged: Boolean) {
        if (Utils.isBottomNavActive()) return

        val attachMenu: Boolean
        val attachHistory: Boolean

        if (systemChanged) {
            val oldMenu = menuFragment
            oldMenu?.onSystemChanged(null)
            attachMenu = oldMenu == null

            val oldHistory = getHistoryFragment()
            if (oldHistory != null) {
                oldHistory.onSystemChanged(null)

                // Only tablet landscape refreshes the reused history at once, with a loading
                // spinner.
                if (isTabletLandscapeMode) {
                    refreshHistoryIfNecessary(oldHistory, displayLoadingIfNecessary = true, newFilter = false)
                }
            }
            attachHistory = oldHistory == null
        } else {
            attachMenu = true
            attachHistory = true
        }

        if (attachMenu) {
            val menu = MenuFragment.newInstance(
                    shouldShowMultiSystemAccessView(),
                    shouldShowGlyphMenuItemType(),
                    multiSystemAccessManager.canShowSystemGroups())
            replaceFragment(menu, R.id.fragment_menu, animationEnabled = false, explicitRefresh = systemChanged)
        }

        // No history fragment is attached while a system group is selected.
        if (attachHistory && !multiSystemAccessManager.isSystemGroupSelected) {
            // Old UI: always a HistoryFragment. New UI: only tablets get a history pane, and only
            // if allowed. Phones instead lock that drawer closed.
            if (!Utils.isNewEventHistoryUIEnabled()) {
                val history = HistoryFragment()
                replaceFragment(history, R.id.fragment_history, animationEnabled = false, explicitRefresh = systemChanged)
            } else {
                if (alarmApplication.isTablet) {
                    if (shouldShowEventHistory()) {
                        val activityHistoryFragment = ActivityHistoryFragment.newInstance(false)
                        replaceFragment(activityHistoryFragment, R.id.fragment_history, animationEnabled = false, explicitRefresh = systemChanged)
                    }
                } else {
                    mainActivityBinding.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mainActivityBinding.fragmentHistory)
                }
            }
        }
    }

    /**
     * The group dashboard is used only when groups can be shown and a group is selected; every
     * other case takes the single-system path.
     */
    private fun setupDashboard(systemChanged: Boolean) {
        if (multiSystemAccessManager.canShowSystemGroups() && multiSystemAccessManager.isSystemGroupSelected) {
            showSystemGroupDashboard()
        } else {
            setupSingleSystemDashboard(systemChanged)
        }
    }

    /**
     * attachOverlay is true when fragment_container already holds a fragment, which makes the old
     * layout replace it rather than attach. With bottom nav, the dashboard goes onto the Home
     * tab's back stack.
     */
    private fun setupSingleSystemDashboard(systemChanged: Boolean) {
        val fragment = getBottomFragment(systemChanged)
        val attachOverlay = getFragmentById<AlarmFragment>(R.id.fragment_container) != null
        if (!Utils.isBottomNavActive()) {
            if (attachOverlay) {
                replaceFragment(fragment, false, true)
            } else {
                attachFragment(fragment, false, false)
            }
        } else {
            attachFragment(getFragmentContainerId(), fragment, true, attachOverlay, getBottomNavBackStack(homeMenuItem), true)
        }
    }

    /**
     * Setting selectedItemId on BottomNavigationView also notifies any attached selection
     * listener.
     */
    private fun setSelectedMenuItem(menuItemId: Int) {
        bottomNavigationView?.selectedItemId = menuItemId
    }

    /**
     * Keeps any existing arguments and creates a Bundle only when there are none.
     */
    private fun useFadeThroughTransition(fragment: AlarmFragment) {
        fragment.arguments = (fragment.arguments ?: Bundle()).apply {
            putBoolean("EXTRA_USE_FADE_THROUGH_TRANSITION", true)
        }
    }

    /**
     * Switches tabs: it saves the current tab's back stack, selects the clicked tab silently, and
     * attaches the new fragment under the clicked tab's stack name.
     */
    override fun <T> attachFragmentToBackstack(newClickedFragment: T, menuItemId: Int) where T : Fragment, T : DialogListener {
        fragmentAttachedFromBottomNav = false
        // Flushing first makes activeContentFragment reflect any transaction still queued.
        executePendingTransactions()

        val currentFragment = activeContentFragment
        // Returns early when the nav view is missing or the menu lacks the id, for example a tab
        // removed in setupRemovableBottomNavTabs.
        val clickedBottomNavItem = bottomNavigationView?.menu?.findItem(menuItemId) ?: return

        // Can't attach new fragments to the backstack if there's no current fragment
        if (currentFragment != null) {
            val currentBottomNavItem = selectedBottomNavMenuItem
            val currentBackStack = getBottomNavBackStack(currentBottomNavItem)
            // Marks the outgoing fragment to use the fade-through transition.
            useFadeThroughTransition(currentFragment)
            // Saves the outgoing tab's stack under its name so it can be restored when that tab is
            // chosen again.
            supportFragmentManager.saveBackStack(currentBackStack)
            currentBackStackList?.add(currentBackStack)

            // Silent selection avoids calling the item-selected listener again while this switch
            // is still running.
            setSelectedItemIdWithoutListener(menuItemId)

            val bottomNavBackStack = getBottomNavBackStack(clickedBottomNavItem)
            // For More, the clicked fragment's tag becomes the back stack entry above the primary
            // navigation fragment. For other tabs, the tab's stack name is used. The last argument
            // of the attach below is false only for More.
            val oldFragmentTag: String? = when (menuItemId) {
                R.id.nav_more -> {
                    // Special case for the 'More' tab. Instead of loading the newClickedFragment, we first load the PrimaryNavigation fragment
                    // and add it to the backstack with the newClickedFragment on top.
                    attachFragment(getFragmentContainerId(), getPrimaryNavigationFragment(bottomNavBackStack), true, true, bottomNavBackStack, true)
                    newClickedFragment?.listenerTag
                }
                else -> bottomNavBackStack
            }

            attachFragment(getFragmentContainerId(), newClickedFragment, true, true, oldFragmentTag, menuItemId != R.id.nav_more)
        }
    }

    /**
     * Records the item in BottomNavMenuItemTracker, then detaches both listeners around the
     * selection and reattaches this activity.
     */
    private fun setSelectedItemIdWithoutListener(menuItemId: Int) {
        BottomNavMenuItemTracker.setCurrentBottomNavMenuItem(menuItemId)
        bottomNavigationView?.let {
            it.setOnNavigationItemSelectedListener(null)
            it.setOnNavigationItemReselectedListener(null)
            setSelectedMenuItem(menuItemId)
            it.setOnNavigationItemSelectedListener(this)
            it.setOnNavigationItemReselectedListener(this)
        }
    }

    /**
     * Tabs are removed before Home and More are looked up and before listeners are attached, so
     * callbacks only see the final menu.
     */
    private fun setupBottomNav() {
        bottomNavigationView = mainActivityBinding.bottomNavigationView.apply {
            // Clears the nav view's own insets handling; the decor view listener set next controls
            // its visibility instead.
            setOnApplyWindowInsetsListener(null)
            setBottomNavVisibilityOnKeyBoardFocusChanged()
            setupRemovableBottomNavTabs(menu)
            homeMenuItem = menu.findItem(R.id.nav_home)
            moreMenuItem = menu.findItem(R.id.nav_more)
            backStackId = BackStackIdentifier(customerId)
            updateBottomNavHomeMenuItem()
            setOnNavigationItemSelectedListener(this@MainActivity)
            setOnNavigationItemReselectedListener(this@MainActivity)
            visibility = View.VISIBLE
        }
        updateBottomNavIconTint()
    }

    override fun minimizeChatbot() {
        chatbotBottomSheetBehavior?.minimize()
    }

    /**
     * Builds a relative deep-redirect path from the page enum and the selected customer token. It
     * wraps the path in a new-task MainActivity intent with the parsed extras and dispatches the
     * enum's action code.
     */
    override fun handleInAppLink(navLinkPageEnum: CustomerSitePageEnum) {
        // Setup up data to pass to the app link handling.
        val customerToken = MultiSystemAccessManager().selectedCustomerToken
        val urlWithTrackingParam = "web/deep-redirect/${navLinkPageEnum}/${customerToken}"
        val intent = Intent(this, MainActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        AppLinkParser.addExtrasToIntent(
                fullUrl = urlWithTrackingParam,
                targetIntent = intent,
                intentDataMap = AppLinkParser().getAppLinkIntentExtrasMap(urlWithTrackingParam)
        )
        handleActivityAction(intent, navLinkPageEnum.appLinkActionCode, customerToken)
    }

    /**
     * The minimizable state is restored from the bundle and defaults to false. The cast throws if
     * the sheet's layout behavior is not a ChatbotBottomSheetBehavior.
     */
    private fun setupChatbot(savedInstanceState: Bundle?) {
        val chatbotBottomSheet = mainActivityBinding.chatbotBottomSheet
        chatbotBottomSheet.root.visibility = View.VISIBLE

        chatbotBottomSheetBehavior = (BottomSheetBehavior.from(chatbotBottomSheet.root) as ChatbotBottomSheetBehavior).apply {
            setupChatbot(chatbotBottomSheet,
                    isMinimizable = savedInstanceState?.getBoolean("EXTRA_CHATBOT_IS_MINIMIZABLE") ?: false,
                    fabShowLogic = { mainActivityBinding.miniChatFabLayout.miniChatFab.visibility = View.VISIBLE },
                    fabResetLogic = { mainActivityBinding.miniChatFabLayout.miniChatFab.resetPosition() })
        }

        // Attaches a ChatbotFragment only when the container is empty, so recreation keeps the
        // restored one.
        if (chatbotBottomSheet.chatbotFragmentContainer.fragment == null) {
            val fragment = ChatbotFragment.newInstance()
            attachFragment(fragment, R.id.chatbot_fragment_container, animationEnabled = false, explicitRefresh = true)
        }

        mainActivityBinding.miniChatFabLayout.miniChatFab.apply {
            // Restores FAB visibility and position. -1 is the default when no coordinate was
            // stored, and a fresh start uses hidden with -1, -1.
            if (savedInstanceState != null) {
                val isFabActive = savedInstanceState.getBoolean("EXTRA_CHATBOT_FAB_SHOWN")
                val storedXCoord = savedInstanceState.getFloat("EXTRA_CHATBOT_FAB_X", -1F)
                val storedYCoord = savedInstanceState.getFloat("EXTRA_CHATBOT_FAB_Y", -1F)
                setupPosition(isFabActive, storedXCoord, storedYCoord)
            } else {
                setupPosition(false, -1F, -1F)
            }

            // Tapping the FAB half-expands the sheet and hides the FAB.
            setOnClickListener {
                chatbotBottomSheetBehavior?.halfExpandChatbot()
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Picks one of three states for the video tab, then keeps the Activity and Discover tabs only
     * when their permission passes and no group is selected.
     */
    private fun setupRemovableBottomNavTabs(menu: Menu) {
        val videoTabConfig = VideoMenuItemConfig(multiSystemAccessManager)

        // Removal wins when both the removal and doorbell-override conditions hold.
        if (videoTabConfig.shouldRemoveVideoDoorbellMenuItem || isSystemGroupSelected) {
            removeVideoDoorbellTab(menu)
        }
        else if (videoTabConfig.shouldOverrideVideoTabWithDoorbellTab) {
            showDoorbellBottomNavTab(menu)
        }
        else {
            showVideoBottomNavTab(menu)
        }

        // The kept MenuItem is stored; when the tab is removed the field becomes null.
        activityMenuItem = if (multiSystemAccessManager.hasSufficientPermissions(EventHistoryPermissionsChecker()) && !isSystemGroupSelected) {
            // We have permission to view Activity History so we keep the activity tab.
            menu.findItem(R.id.nav_activity)
        } else {
            // Activity History tab should not be shown so we remove it.
            menu.removeItem(R.id.nav_activity)
            null
        }

        discoverMenuItem = if (multiSystemAccessManager.hasSufficientPermissions(DiscoverReadPermissionChecker()) && !isSystemGroupSelected) {
            // We have permission to view Discover so we retain this tab item.
            menu.findItem(R.id.nav_discover)
        } else {
            menu.removeItem(R.id.nav_discover)
            null
        }
    }

    /**
     * Clears the field so later code does not use an item no longer in the menu.
     */
    private fun removeVideoDoorbellTab(menu: Menu) {
        menu.removeItem(R.id.nav_video_doorbell)
        videoDoorbellMenuItem = null
    }

    private fun showVideoBottomNavTab(menu: Menu) {
        videoDoorbellMenuItem = menu.findItem(R.id.nav_video_doorbell)?.apply {
            setIcon(R.drawable.icn_feature_video)
            setTitle(R.string.nav_video)
        }
        // Resets the doorbell-only flag, because the same tab may have been shown as doorbell
        // before.
        isDoorbellOnlyAccount = false
    }

    private fun showDoorbellBottomNavTab(menu: Menu) {
        videoDoorbellMenuItem = menu.findItem(R.id.nav_video_doorbell)?.apply {
            setIcon(R.drawable.icn_feature_doorbell)
            setTitle(R.string.nav_doorbell)
        }
        isDoorbellOnlyAccount = true
    }

    /**
     * Runs on every insets change, so the bar follows the keyboard as it opens and closes.
     */
    private fun setBottomNavVisibilityOnKeyBoardFocusChanged() {
        // Hide the bottom navigation while the keyboard is visible
        window?.decorView?.setOnApplyWindowInsetsListener { view, insets ->
            val windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets, view)

            // With a content fragment, the bar shows only if that fragment asks for it and the IME
            // is hidden. Without one, only the IME state decides.
            activeContentFragment?.let {
                bottomNavigationView?.visibility = when {
                    it.showBottomNavigationView() && !windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime()) -> View.VISIBLE
                    else -> View.GONE
                }
            } ?: run {
                bottomNavigationView?.visibility = when {
                    !windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime()) -> View.VISIBLE
                    else -> View.GONE
                }
            }

            // Passes the insets on to the view's default handling and returns its result.
            view.onApplyWindowInsets(insets)
        }
    }
}
