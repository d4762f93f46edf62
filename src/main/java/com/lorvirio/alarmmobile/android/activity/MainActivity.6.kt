/*
 * MainActivity hosts the main screen and gives each bottom-navigation tab its own named fragment
 * back stack. When the user picks a tab, onNavigationItemSelected saves the outgoing tab's stack.
 * It then restores the target tab's stack if it was saved, or attaches a new root fragment under
 * that name. currentBackStackList records which names are saved, and clearAllBackStacks empties
 * it. The class also opens system group web views through showSystemGroupWebView and showWebView,
 * and it closes the side drawer and sets up the toolbar. Back presses go first to the chatbot
 * sheet, then to tab-root handling, and then to the default behaviour.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.res.ColorStateList
import android.view.MenuItem
import android.view.View
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.activityhistory.view.ActivityHistoryFragment
import com.lorvirio.alarmmobile.android.feature.alarmmode.permission.AlarmModeReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.ChatbotBottomSheetBehavior
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment.DashboardFragment
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkFragment
import com.lorvirio.alarmmobile.android.feature.discover.view.DiscoverFragment
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.CardIssuesLayout
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment
import com.lorvirio.alarmmobile.android.singleton.BottomNavMenuItemTracker
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.HashSet

open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface, AllowsApptentiveInteractions,
    WhatsNewDialogProvider,
    SystemGroupWebViewProvider, DashboardRequestExecutor, ActiveOverlayCardSetter, HistoryFragmentHost,
    DashboardCardDelegateHost, BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, AlarmableView, ChatbotHost {

    /**
     * When true, hideMenu returns without touching the drawer.
     */
    private var drawerMoving = false
    /**
     * Set to true by onNavigationItemSelected once a tab switch gets past the configuration-change
     * check.
     */
    private var fragmentAttachedFromBottomNav = false
    /**
     * Names of tab back stacks that have been saved and not yet restored or cleared.
     */
    private var currentBackStackList: HashSet<String>? = HashSet()
    /**
     * Source of the per-tab back stack names. While it is null, getBottomNavBackStack returns ""
     * for every item.
     */
    private var backStackId: BackStackIdentifier? = null
    /**
     * The tab menu items are matched against the selected item in getBottomNavBackStack. A null
     * field means that tab maps to no back stack.
     */
    private var homeMenuItem: MenuItem? = null
    private var videoDoorbellMenuItem: MenuItem? = null
    private var activityMenuItem: MenuItem? = null
    private var historyItem: MenuItem? = null
    private var discoverMenuItem: MenuItem? = null
    private var moreMenuItem: MenuItem? = null
    /**
     * While true, onNavigationItemSelected returns true at once, so it saves, restores and
     * attaches nothing.
     */
    private var restoredFromConfigurationChange = false
    /**
     * Decides whether the shared video/doorbell tab uses the doorbell stack and
     * DoorbellTabsFragment or the video stack and VideoFragmentMvp.
     */
    private var isDoorbellOnlyAccount = false
    /**
     * When true, hideMenu never closes the drawer.
     */
    private var tabletLandscapeMode = false
    private var bottomNavigationView: BottomNavigationView? = null

    /**
     * Supplies the system group selection, the dashboard menu type, permission checks and group
     * names used throughout the activity.
     */
    private val multiSystemAccessManager = MultiSystemAccessManager()

    /**
     * The chatbot sheet is closed on every tab selection, and on back press when it is expanded.
     */
    private var chatbotBottomSheetBehavior: ChatbotBottomSheetBehavior? = null

    /**
     * The title follows a precedence order: device access first, then locations, then home. The
     * icon is refreshed in every case, and nothing happens while homeMenuItem is null.
     */
    private fun updateBottomNavHomeMenuItem() {
        homeMenuItem?.let { item ->
            val showingDeviceAccess = isSystemGroupSelected() &&
                    multiSystemAccessManager.selectedSystemGroupMenuItems.isNotEmpty() &&
                    multiSystemAccessManager.systemGroupDashboardMenuItem.menuTypeValue == SystemGroupMenuItemEnum.DEVICE_ACCESS.value
            // For example, if a system group is selected and has menu items but the dashboard type
            // is not DEVICE_ACCESS, the title becomes nav_locations.
            if (showingDeviceAccess) {
                item.setTitle(R.string.system_group_menu_device_access)
            } else if (isSystemGroupSelected()) {
                item.setTitle(R.string.nav_locations)
            } else {
                item.setTitle(R.string.nav_home)
            }
            item.setIcon(getBottomNavHomeMenuIcon())
        }
    }

    private fun updateBottomNavIconTint() {
        // ColorStateList uses the first state set that matches, so selected icons get the first
        // colour and all others get the second.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
        // The alarm colour is used only when the user has alarm-mode read permission and the
        // application is in alarm. Unselected icons keep bottom_nav_icon either way.
        val colors = if (multiSystemAccessManager.hasSufficientPermissions(AlarmModeReadPermissionChecker()) &&
            alarmApplication.isInAlarm
        ) {
            intArrayOf(getColor(R.color.card_bar_alarm_color), getColor(R.color.bottom_nav_icon))
        } else {
            intArrayOf(getColor(R.color.bottom_nav_icon_selected), getColor(R.color.bottom_nav_icon))
        }
        bottomNavigationView?.setItemIconTintList(ColorStateList(states, colors))
    }

    /**
     * Maps a tab menu item to its back stack name. It returns "" for a null item, an unrecognised
     * item, or a null backStackId. The home and more tabs map to group-specific names while a
     * system group is selected, so the same item can give different names over time.
     */
    private fun getBottomNavBackStack(item: MenuItem?): String {
        var navBackStack: String? = ""
        backStackId?.let {
            navBackStack = when {
                item == null -> ""
                item == homeMenuItem -> if (isSystemGroupSelected()) it.groupHomeBackStack else it.homeBackStack
                item == videoDoorbellMenuItem -> if (isDoorbellOnlyAccount) {
                    it.doorbellBackStack
                } else {
                    it.videoBackStack
                }
                item == activityMenuItem -> it.activityBackStack
                item == discoverMenuItem -> it.discoverBackStack
                item == moreMenuItem -> if (isSystemGroupSelected()) it.groupMoreBackStack else it.moreBackStack
                else -> ""
            }
        }
        // The fallback guarantees that callers always receive a non-null name.
        return navBackStack ?: ""
    }

    /**
     * Discards every saved tab stack through FragmentManager.clearBackStack and then forgets the
     * names. It does nothing unless bottom navigation is active, and the currently shown stack is
     * not in the set, so that stack is untouched.
     */
    fun clearAllBackStacks() {
        if (Utils.isBottomNavActive()) {
            val backStackSnapshot = currentBackStackList ?: return
            val fragmentManager = supportFragmentManager
            for (backStackName in backStackSnapshot) {
                fragmentManager.clearBackStack(backStackName)
            }
            // The set is cleared after the loop, not inside it, because removing elements while
            // iterating a HashSet would throw ConcurrentModificationException.
            backStackSnapshot.clear()
        }
    }

    /**
     * For example, on Home the user taps Activity. The home stack is saved and its name added to
     * the set, and because the activity name is not saved, a new history fragment is attached
     * under it. Tapping Home again saves the activity stack, finds the home name in the set, and
     * restores and removes it.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The chatbot is closed before the configuration-change check, so it closes even when that
        // check skips the switch.
        chatbotBottomSheetBehavior?.closeChatbot()
        if (restoredFromConfigurationChange) {
            return true
        }

        fragmentAttachedFromBottomNav = true
        val fragmentManager = supportFragmentManager
        // A null active fragment means nothing is shown yet. In that case no stack is saved, and
        // attachFragment is told there is no existing fragment.
        val activeFragment = getActiveContentFragment()
        val newBackStackName = getBottomNavBackStack(item)

        if (activeFragment != null) {
            // The outgoing name comes from the currently selected item. Saving it and recording it
            // lets a later selection of that tab restore the same screens.
            val oldBackStackName = getBottomNavBackStack(getSelectedBottomNavMenuItem())
            useFadeThroughTransition(activeFragment)
            fragmentManager.saveBackStack(oldBackStackName)
            currentBackStackList?.add(oldBackStackName)
        }

        // Either home stack name sets the returning-to-dashboard flag, whether that stack is then
        // restored or not.
        if (isHomeBackStack(newBackStackName)) {
            setReturningToDashboard(true)
        }

        // A home stack that was never saved is neither restored nor re-created by this method.
        if (currentBackStackList?.contains(newBackStackName) == true) {
            fragmentManager.restoreBackStack(newBackStackName)
            currentBackStackList?.remove(newBackStackName)
        } else if (!isHomeBackStack(newBackStackName)) {
            // Returning false tells BottomNavigationView not to select the item. That happens when
            // no root fragment matches the name, and the tracker is left unchanged.
            val newFragment = getPrimaryNavigationFragment(newBackStackName) ?: return false
            useFadeThroughTransition(newFragment)
            attachFragment(
                getFragmentContainerId(),
                newFragment,
                true,
                activeFragment != null,
                newBackStackName,
                true
            )
        }

        // The tracker is updated only after a switch has gone through.
        BottomNavMenuItemTracker.setCurrentBottomNavMenuItem(item.itemId)
        return true
    }

    /**
     * Accepts either the normal or the group home name. With backStackId null, both comparisons
     * are against null, so the result is false.
     */
    private fun isHomeBackStack(backStackName: String): Boolean {
        return backStackName == backStackId?.homeBackStack || backStackName == backStackId?.groupHomeBackStack
    }

    /**
     * Creates a fresh root fragment for a tab's stack name. The branches are checked in order, and
     * each requires its menu item to exist. The result is null when nothing matches.
     */
    private fun getPrimaryNavigationFragment(backStackName: String): AlarmFragment? {
        return when {
            videoDoorbellMenuItem != null && isVideoMenuItem(backStackName) -> VideoFragmentMvp()
            videoDoorbellMenuItem != null && isDoorbellMenuItem(backStackName) -> DoorbellTabsFragment.newInstance(false)
            activityMenuItem != null && backStackName == getBottomNavBackStack(activityMenuItem) -> {
                // A Utils flag chooses between the new and the old event history screen.
                if (Utils.isNewEventHistoryUIEnabled()) {
                    ActivityHistoryFragment.newInstance(true)
                } else {
                    HistoryFragment()
                }
            }
            discoverMenuItem != null && backStackName == getBottomNavBackStack(discoverMenuItem) -> DiscoverFragment()
            // The MenuFragment arguments come from this activity's multi-system and system group
            // state when the fragment is created.
            moreMenuItem != null && backStackName == getBottomNavBackStack(moreMenuItem) -> MenuFragment.newInstance(
                shouldShowMultiSystemAccessView(),
                shouldShowGlyphMenuItemType(),
                multiSystemAccessManager.canShowSystemGroups()
            )
            else -> null
        }
    }

    /**
     * The video and doorbell tabs share one stack name, and isDoorbellOnlyAccount decides which of
     * them it means.
     */
    private fun isVideoMenuItem(backStackName: String): Boolean {
        return backStackName == getBottomNavBackStack(videoDoorbellMenuItem) && !isDoorbellOnlyAccount
    }

    private fun isDoorbellMenuItem(backStackName: String): Boolean {
        return backStackName == getBottomNavBackStack(videoDoorbellMenuItem) && isDoorbellOnlyAccount
    }

    /**
     * If the tab's root fragment is showing, reselecting scrolls it to the top. Otherwise the
     * fragment gets first chance to handle the reselect, and if it declines, the stack is popped
     * back to its root.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        val activeFragment = getActiveContentFragment()
        if (activeFragment != null) {
            val fragmentManager = supportFragmentManager
            if (activeFragment == fragmentManager.primaryNavigationFragment) {
                activeFragment.scrollToTop()
            } else {
                if (!activeFragment.handleNavigationReselected()) {
                    popBackToPrimaryNavigationFragment(item)
                }
            }
        }
    }

    /**
     * popBackStack with flags 0 removes the entries above the most recent entry with this name and
     * keeps that entry.
     */
    private fun popBackToPrimaryNavigationFragment(item: MenuItem) {
        // The returning-to-dashboard flag is true only when the home tab is reselected.
        setReturningToDashboard(item == homeMenuItem)
        val fragmentManager = supportFragmentManager
        fragmentManager.popBackStack(getBottomNavBackStack(item), 0)
    }

    /**
     * Back press is handled in priority order. An expanded chatbot is closed first. Next, at a tab
     * root with bottom navigation active, the home tab finishes the task and any other tab
     * switches to home. In every other case the default handling runs.
     */
    override fun onBackPressed() {
        val chatbotView = chatbotBottomSheetBehavior
        if (chatbotView != null && chatbotView.state == BottomSheetBehavior.STATE_EXPANDED) {
            chatbotBottomSheetBehavior?.closeChatbot()
        } else if (Utils.isBottomNavActive() && supportFragmentManager.primaryNavigationFragment != null && supportFragmentManager.primaryNavigationFragment == getActiveContentFragment()) {
            if (isHomeBackStack(getBottomNavBackStack(getSelectedBottomNavMenuItem()))) {
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity.
                finishAffinity()
            } else {
                // Selecting home this way goes through onNavigationItemSelected, so the current
                // tab's stack is saved.
                bottomNavigationView?.setSelectedItemId(R.id.nav_home)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Chooses how a web view fragment is attached. Without a back stack entry it uses the short
     * attachFragment call. With bottom navigation active, the fragment goes onto the home tab's
     * stack name. In drawer mode, the back stack is cleared first and the fragment replaces or is
     * attached to the container.
     */
    private fun showWebView(fragment: AlarmFragment, appendToBackStack: Boolean) {
        val fragmentContainer = getFragmentById(R.id.fragment_container)
        // Whether the container already holds a fragment decides between replace and attach, and
        // under bottom navigation it is passed to attachFragment.
        val isFragmentInstantiated = fragmentContainer != null

        if (!appendToBackStack) {
            attachFragment(fragment, true, true)
        } else if (Utils.isBottomNavActive()) {
            attachFragment(
                getFragmentContainerId(),
                fragment,
                true,
                isFragmentInstantiated,
                getBottomNavBackStack(homeMenuItem),
                true
            )
        } else {
            clearBackStackImmediate(false)
            if (isFragmentInstantiated) {
                replaceFragment(fragment, false, true)
            } else {
                attachFragment(fragment, false, false)
            }
        }

        //Hide the history menu item, as we are now in a web view
        if (historyItem != null) {
            // The history item is hidden after every branch above.
            historyItem?.isVisible = false
        }
    }

    /**
     * Opens the web view that matches the dashboard menu type stored for the selected group. It
     * always appends to the back stack and marks the item as on the dashboard.
     */
    override fun showSystemGroupDashboard() {
        val menuItem =
            SystemGroupMenuItemEnum.fromInt(multiSystemAccessManager.systemGroupDashboardMenuItem.menuTypeValue)
        showSystemGroupWebView(
            menuItem.getWebViewItemEnum(),
            menuItem.getTitle(),
            true,
            true
        )
    }

    override fun showSystemGroupOverviewView() {
        // Overview, summary, device access, occupancy and the dashboard pass true for both flags,
        // so they are added to the back stack.
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_LOCATIONS_OVERVIEW,
            R.string.system_group_menu_overview,
            true,
            true
        )
    }

    override fun showSystemGroupSummaryView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_SUMMARY,
            R.string.system_group_menu_summary,
            true,
            true
        )
    }

    /**
     * Views that pass false, false go through the branch in showWebView that attaches without a
     * back stack entry.
     */
    override fun showSystemGroupFleetView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_FLEET,
            R.string.system_group_menu_fleet,
            false,
            false
        )
    }

    override fun showSystemGroupPersonalSafetyView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_PERSONAL_SAFETY,
            R.string.system_group_menu_personal_safety,
            false,
            false
        )
    }

    override fun showSystemGroupDeviceAccessView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_DEVICE_ACCESS,
            R.string.system_group_menu_device_access,
            true,
            true
        )
    }

    override fun showSystemGroupOccupancyView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_OCCUPANCY,
            R.string.system_group_menu_occupancy,
            true,
            true
        )
    }

    override fun showSystemGroupThermostatsView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_THERMOSTATS,
            R.string.system_group_menu_thermostats,
            false,
            false
        )
    }

    override fun showSystemGroupReportsView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_REPORTS,
            R.string.system_group_menu_reports,
            false,
            false
        )
    }

    override fun showSystemGroupUserAccessView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_USER_ACCESS,
            R.string.system_group_menu_user_access,
            false,
            false
        )
    }

    override fun showSystemGroupTemperaturesView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_TEMPERATURES,
            R.string.system_group_menu_temperatures,
            false,
            false
        )
    }

    override fun showSystemGroupVideoView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_VIDEO,
            R.string.system_group_menu_video,
            false,
            false
        )
    }

    override fun showSystemGroupUsersView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_USERS,
            R.string.system_group_menu_users,
            false,
            false
        )
    }

    override fun showSystemGroupLoginInfoView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_LOGIN_INFORMATION,
            R.string.system_group_menu_login_information,
            false,
            false
        )
    }

    override fun showSystemGroupContactSupportView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_CONTACT_SUPPORT,
            R.string.system_group_menu_contact_support,
            false,
            false
        )
    }

    override fun showSystemGroupIdentityProviderSetup() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_IDENTITY_PROVIDER_SETUP,
            R.string.identity_provider_screen_title,
            false,
            false
        )
    }

    override fun showSystemGroupRestrictedAccessView() {
        showSystemGroupWebView(
            WebViewItemEnum.SYSTEM_GROUP_RESTRICTED_ACCESS,
            R.string.system_group_menu_restricted_access,
            false,
            false
        )
    }

    /**
     * Builds the web view fragment for the currently selected group id and its name.
     * appendToBackStack is passed both to the fragment and to showWebView, so the two always
     * agree.
     */
    private fun showSystemGroupWebView(
        webViewItem: WebViewItemEnum,
        titleId: Int,
        appendToBackStack: Boolean,
        isItemOnDashboard: Boolean
    ) {
        val selectedSystemGroupId = multiSystemAccessManager.selectedSystemGroupId
        val fragment = EmberWebViewFragment.newSystemGroupInstance(
            webViewItem,
            titleId,
            selectedSystemGroupId,
            multiSystemAccessManager.getGroupName(selectedSystemGroupId),
            isItemOnDashboard,
            appendToBackStack
        )
        showWebView(fragment, appendToBackStack)
    }

    /**
     * Closes the side drawer only in phone drawer mode. It returns early in tablet landscape mode,
     * while the drawer is moving, or when bottom navigation is active.
     */
    override fun hideMenu() {
        if (tabletLandscapeMode || drawerMoving || Utils.isBottomNavActive()) {
            return
        }

        val fragmentMenu = mainActivityBinding.fragmentMenu
        val drawerLayout = mainActivityBinding.drawerLayout
        // The == true comparison also covers a null drawerLayout, in which case nothing is closed.
        if (drawerLayout?.isDrawerOpen(fragmentMenu) == true) {
            drawerLayout.closeDrawer(fragmentMenu)
        }
    }

    /**
     * A null or empty branding string hides the branding text. Otherwise the text is shown. The
     * toolbar is set as the action bar on each call, and the built-in title stays hidden.
     */
    fun setToolbarInfo(branding: String?, isBackArrow: Boolean) {
        val brandingTextView = mainActivityBinding.toolbarLayout.brandingTextView.brandingTextView
        if (branding.isNullOrEmpty()) {
            brandingTextView.visibility = View.GONE
        } else {
            brandingTextView.setText(branding)
            brandingTextView.visibility = View.VISIBLE
        }

        val toolbar = mainActivityBinding.toolbarLayout.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(isBackArrow)
            it.setHomeButtonEnabled(isBackArrow)
            it.setDisplayShowTitleEnabled(false)
        }
    }

    /**
     * The launch intent's ACTIVITY_TO_LAUNCH extra defaults to -1 when it or the intent is
     * missing, and a value of 20 opens the card issues footer. A DashboardFragment is returned in
     * every case.
     */
    private fun getBottomFragment(isFinalCard: Boolean): AlarmFragment {
        val fragment: AlarmFragment

        val activityToLaunch = intent?.getIntExtra("ACTIVITY_TO_LAUNCH", -1) ?: -1
        if (activityToLaunch == 20) {
            setFooterOpen(CardIssuesLayout::class.java, true)
        }
        fragment = DashboardFragment.newInstance(isFinalCard)

        return fragment
    }

    /**
     * The device id joins the car id and the Device extra, so car 7 with "Sedan" gives "7:Sedan",
     * and a missing extra gives "7:". The settings fragment is attached only if the cars read
     * permission check passes, and the request code is passed along for the permission request.
     */
    private fun launchCarSettingsFrameworkFragment(carId: Int, permissionRequestCode: Int) {
        val deviceName = BundleUtils.getString(intent.extras, "Device", "")

        val deviceId = "$carId:$deviceName"
        val fragment: SettingsFrameworkFragment =
            SettingsFrameworkFragment.newInstance(
                deviceId, "", SettingsListRequestTypeEnum.GET_CAR_SETTINGS, true, false,
                getString(R.string.car_settings_save_success), getString(
                    R.string.car_settings_save_fail
                ), false, false, false, -1, null
            )
        attachFragmentIfSufficientPermissions(fragment, CarsReadPermissionChecker(), permissionRequestCode)
    }
}
