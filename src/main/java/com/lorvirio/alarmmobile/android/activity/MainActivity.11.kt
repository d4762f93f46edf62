package com.lorvirio.alarmmobile.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.ActivityHistoryFiltersPreferencesAdapterHolder
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.SavedFiltersProvider
import com.lorvirio.alarmmobile.android.feature.alarmmode.AlarmModeHelperImpl
import com.lorvirio.alarmmobile.android.feature.alarmmode.presenter.AlarmModeBehavior
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.drone.common.DroneCacheImpl
import com.lorvirio.alarmmobile.android.util.EnergyUsageImageDownloader
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupMenuResponse
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.security.view.CardSecurityLayout
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.CardThermostatsLayout
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.CardIssuesLayout
import com.lorvirio.alarmmobile.android.feature.video.settings.VideoSettingsCacheImpl
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.CardSensorsLayout
import com.lorvirio.alarmmobile.android.permission.LiveVideoWritePermissionChecker
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.ImageLoader
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils
import com.lorvirio.alarmmobile.android.util.image.CustomImageDialogModel
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.util.NotificationUtils
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.apache.commons.lang3.mutable.MutableInt

open class MainActivity : BaseAlarmFragmentActivity(), BottomNavigationView.OnNavigationItemReselectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    MainActivityInterface, ActiveOverlayCardSetter, DashboardCardDelegateHost, SystemGroupWebViewProvider,
    DashboardRequestExecutor, AlarmableView, WhatsNewDialogProvider, AllowsApptentiveInteractions,
    HistoryFragmentHost, ChatbotHost {
    private var alarmModeBehavior: AlarmModeBehavior<AlarmableView, BaseResponse>? = null

    /**
     * Responses of any other type are ignored here.
     */
    override fun <T : BaseResponse?> handleUpdate(response: T, extraData: Bundle) {
        if (response is GetSystemGroupMenuResponse) {
            handleGetSystemGroupMenuResponse(response, extraData)
        } else if (response is GetSecuritySystemListResponse) {
            // This does nothing while alarmModeBehavior is null.
            alarmModeBehavior?.performBehavior(response)
        }
    }

    override fun <T : BaseResponse?> uberPollingTimedOut(response: T, extraData: Bundle) {
        if (response is UberPollResponse) {
            // The message comes from the extras, so a missing EXTRA_POLLING_FAILED_MESSAGE ends in
            // the warning log below.
            showPollingFailedMessage(extraData.getString("EXTRA_POLLING_FAILED_MESSAGE"), response)
        }
    }

    private fun showPollingFailedMessage(message: String?, response: UberPollResponse) {
         // A null or empty message only logs a warning, and no dialog is shown.
         if (message.isNullOrEmpty()) {
            BaseLogger.w("Notified of polling failed but no message to show")
        } else {
            // With no timed-out arming commands, the plain dialog is shown instead of the one with
            // the failure image.
            if (response.timedOutArmingCommands.isNotEmpty()) {
                // Only the first timed-out command decides which buttons appear, and it is assumed
                // to be an ArmingStateItem.
                val mustCancel = ((response.timedOutArmingCommands[0] as ArmingStateItem)
                        .commandStatus === CancelableCommandStatusEnum.CANCELABLE)
                // When the command cannot be cancelled, the positive button gets the empty string
                // and the negative one reads "okay". A cancelable command instead gets "cancel
                // command" and "keep trying".
                val positiveTextResource = if (mustCancel) R.string.cancel_command else R.string.empty_string
                val negativeTextResource = if (mustCancel) R.string.keep_trying else R.string.okay
                showFragmentDialog(CustomImageDialogModel(
                    getListenerTag(),
                    7,
                    getString(R.string.could_not_connect_title),
                    R.drawable.command_failure,
                    message,
                    positiveTextResource,
                    negativeTextResource,
                    false
                ).let(DialogFactory::buildCustomImageDialog))
            } else {
                showGenericFragmentDialog(message)
            }
        }
    }

    // Map to keep track of the state of open/collapsed for footers on the dashboard
    // key is the canonical name of the footers class
    // value is a boolean, true means the footer is open/expanded, false means it is closed/hidden (default)
    private var footersStates: HashMap<String, Boolean>? = null

    /**
     * Call this to notify the system that a footer is opened or closed
     * @param footerClass the class of the footer
     * @param isOpen if true, the footer is open/expanded. If false, it is closed/hidden
     */
    override fun <T : FrameLayout> setFooterOpen(footerClass: Class<T>?, isOpen: Boolean) {
        if (footersStates == null) {
            footersStates = HashMap()
        }

        // A null class maps to the key "", and so does a class whose canonicalName is null, such
        // as an anonymous or local class. All of these share one entry.
        footersStates?.set(footerClass?.canonicalName ?: "", isOpen)
    }

    /**
     * Call this to ask the system if a footer is opened or closed
     * @param footerClass the class of the footer you are asking about
     * @return true is footer is expanded/open, false if hidden/closed
     */
    override fun <T : FrameLayout> getFooterOpen(footerClass: Class<T>?): Boolean {
        val isOpen: Boolean
        // A footer that was never set, or a map that does not exist yet, reads as closed.
        isOpen = footersStates?.get(footerClass?.canonicalName ?: "") ?: false
        return isOpen
    }

    // Index of the currently selected tabbed footer on the dashboard
    // key is the canonical name of the footer class
    // value is the selected tab index
    // remove the key in order to clear the selected tab
    private var selectedTabbedFooterIndexes: HashMap<String, Int>? = null

    /**
     * Call this to notify the system that a new tab of a tabbed footer has been selected
     * @param className the class of the footer
     * @param selectedTab the index of the selected tab
     */
    override fun <T : FrameLayout> setSelectedTabbedFooterTab(className: Class<T>?, selectedTab: Int) {
        if (selectedTabbedFooterIndexes == null) {
            selectedTabbedFooterIndexes = HashMap()
        }
        // A new selection replaces the old index for that footer class. Null classes share the ""
        // key.
        selectedTabbedFooterIndexes!![className?.canonicalName ?: ""] = selectedTab
    }

    /**
     * Call this to retrieve the selected tab of a footer
     * @param className the class of the footer
     * @return the selected tab index, -1 if none has been set
     */
    override fun <T : FrameLayout> getSelectedTabbedFooterTab(className: Class<T>?): Int {
        return if (selectedTabbedFooterIndexes != null) {
            // Returns -1 both when the map was never created and when this footer has no entry.
            selectedTabbedFooterIndexes!![className?.canonicalName ?: ""] ?: -1
        } else -1
    }

    /**
     * Call this to remove the selected state of a footer.
     * @param className the class of the footer
     */
    override fun <T : FrameLayout> removeSelectedTabbedFooterTab(className: Class<T>?) {
        if (selectedTabbedFooterIndexes != null) {
            // Nothing to remove if no tab was ever selected.
            selectedTabbedFooterIndexes?.remove(className?.canonicalName ?: "")
        }
    }

    override fun showToolBarCancelButton(isVisible: Boolean, shouldBackbeVisibleInsteadOfHamburger: Boolean) {
        val binding = mainActivityBinding
        val brandingTextView: View = binding.toolbarLayout.brandingTextView.brandingTextView

        // Showing the cancel button hides the title, subtitle, branding image and spinner, and
        // disables the up arrow.
        if (isVisible) {
            binding.toolbarLayout.cancelButton.visibility = View.VISIBLE
            binding.toolbarLayout.brandingSubtitleTextView.brandingSubtitleTextView.visibility = View.GONE
            binding.toolbarLayout.brandingImageView.brandingImageView.visibility = View.GONE
            binding.toolbarLayout.spinnerSwipeView.visibility = View.GONE
            brandingTextView.visibility = View.GONE
            if (Utils.isBottomNavActive) {
                // The toolbar content inset is set to 0 only in the bottom nav layout.
                updateToolbarContentInsets(0)
            }
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            // The title is made visible again after the default state is restored. The up arrow is
            // set from shouldBackbeVisibleInsteadOfHamburger only under bottom nav.
            setActionBarToDefaultState()
            brandingTextView.visibility = View.VISIBLE
            if (Utils.isBottomNavActive) {
                supportActionBar?.setDisplayHomeAsUpEnabled(shouldBackbeVisibleInsteadOfHamburger)
            }
        }
    }

    override fun showToolBarCancelButtonWithTitle(isVisible: Boolean) {
        val binding = mainActivityBinding

        // Unlike showToolBarCancelButton, the title stays visible in both branches.
        binding.toolbarLayout.brandingTextView.brandingTextView.visibility = View.VISIBLE

        if (isVisible) {
            binding.toolbarLayout.cancelButton.visibility = View.VISIBLE
            binding.toolbarLayout.brandingSubtitleTextView.brandingSubtitleTextView.visibility = View.GONE
            binding.toolbarLayout.brandingImageView.brandingImageView.visibility = View.GONE
            binding.toolbarLayout.spinnerSwipeView.visibility = View.GONE
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            if (Utils.isBottomNavActive) {
                updateToolbarContentInsets(0)
            }
        } else {
            setActionBarToDefaultState()
        }
    }

    override fun setActionBarText(text: String?) {
        val binding = mainActivityBinding
        // Text and branding image are shown one at a time, so setting text hides the image.
        binding.toolbarLayout.brandingTextView.brandingTextView.run {
            this.text = text
            visibility = View.VISIBLE
        }
        binding.toolbarLayout.brandingImageView.brandingImageView.visibility = View.GONE
    }

    private val multiSystemAccessManager = MultiSystemAccessManager()

    /**
     * Scroll position of the dashboard
     */
    private var dashboardScrollY = 0

    /**
     * Clears the cached state of the previously selected system
     * @param resetDash true to refresh the branding, false to expand the toolbar spinner
     */
    private fun switchedSystem(resetDash: Boolean) {
        // Under bottom nav every tab's back stack is cleared, not just the selected one.
        if (Utils.isBottomNavActive) {
            clearAllBackStacks()
        }
        val adapter: SavedFiltersProvider = ActivityHistoryFiltersPreferencesAdapterHolder.adapter
        adapter.clearDateRange()
        adapter.clearEventTypes()
        if (Utils.isActivityFiltersV2Enabled) {
            adapter.clearFilterEnhancementList()
        }
        alarmApplication.invalidateCachedResponse(GetPowerMeterListResponse::class.java)
        alarmApplication.clearCache()
        alarmApplication.clearPresenterCache()
        ImageLoader.clearCache(this)
        EnergyUsageImageDownloader.getInstance().clearCache()
        AlarmModeHelperImpl.clearParams()
        VideoSettingsCacheImpl.clear()
        DroneCacheImpl.clear()
        // These footers are set to false rather than removed. That reads the same as an absent
        // entry in getFooterOpen.
        setFooterOpen(CardIssuesLayout::class.java, false)
        setFooterOpen(CardSensorsLayout::class.java, false)
        setFooterOpen(CardSecurityLayout::class.java, false)
        setFooterOpen(CardThermostatsLayout::class.java, false)
        // Dropping the whole map makes every tabbed footer report -1 until a tab is selected
        // again.
        selectedTabbedFooterIndexes = null
        clearSelectedThermostat()
        PresentableFactoryUtils.clearFactorySingletonInstances()
        // The irrigation controller selection goes back to index 0 for the new system.
        setSelectedIndex(IrrigationControllerItem::class.java, 0)
        dashboardScrollY = 0
        if (resetDash) {
            refreshBranding()
        } else {
            mainActivityBinding.toolbarLayout.spinnerSwipeView.expand()
        }
        // The loading bar is shown only after all cached state is cleared.
        showLoadingBar()
    }

    /**
     * Helper function for changing the selected customer if the customer change comes from the action bar
     */
    fun changeSelectedCustomerFromActionBar() {
        changeSelectedCustomerHelper(true)
        val drawer_layout = mainActivityBinding.drawerLayout
        val fragment_menu = mainActivityBinding.fragmentMenu
        // drawerLayout may be null. When the drawer is open it is only closed, and the dashboard
        // refresh is not called on that path.
        if (drawer_layout != null && drawer_layout.isDrawerOpen(fragment_menu)) {
            drawer_layout.closeDrawer(fragment_menu)
        } else {
            refreshDashboardIfNecessary()
        }
    }

    /**
     * Helper function for changing the selected customer if the customer change comes from the menu
     */
    private fun changeSelectedCustomerFromMenu() {
        changeSelectedCustomerHelper(false)
        // From the menu, the menu is toggled and no dashboard refresh is requested here.
        toggleMenu()
    }

    /**
     * Helper function for changing the selected customer if the customer change comes from customerToken on the Intent
     */
    private fun changeSelectedCustomerFromIntent() {
        changeSelectedCustomerHelper(true)
        // Coming from an intent, the dashboard is refreshed without being forced back to the top.
        refreshDashboardIfNecessary(false)
    }

    /**
     * Helper function for refreshing the dashboard if necessary
     */
    private fun refreshDashboardIfNecessary(shouldForceDashboardToTop: Boolean = true) {
        // The refresh is skipped unless alarmApplication.customerChanged is set.
        if (alarmApplication.customerChanged) {
            refreshAllFragmentsForCustomerChanged(shouldForceDashboardToTop)
        }
    }

    /**
     * Helper function for changing the selected customer
     * @param resetDash [Boolean] true to refresh the branding, false to expand the toolbar spinner
     */
    private fun changeSelectedCustomerHelper(resetDash: Boolean) {
        // The flag is set before switchedSystem so that refreshDashboardIfNecessary sees the
        // change.
        alarmApplication.customerChanged = true
        switchedSystem(resetDash)
    }

    /**
     * Handle an AppLink action. Check permissions as needed
     * @param fragmentLink The fragment to attach
     * @param permissionsChecker A PermissionsChecker used to check if we have necessary access
     * @param top String resource id of the message shown when permissions are missing
     */
    private fun handleAppLinkAction(fragmentLink: AlarmFragment, permissionsChecker: PermissionsChecker, top: Int) {
        attachFragmentIfSufficientPermissions(fragmentLink, getPermissionsCheckerArrayList(permissionsChecker), top)
    }

    /**
     * Handle an AppLink Action. Check permissions as needed
     * @param fragmentLink The fragment to attach
     * @param permissionsChecker A PermissionsChecker used to check if we have necessary access
     * @param top String resource id of the message shown when permissions are missing
     * @param menuId The int of the main menuId for the fragment
     */
    private fun handleAppLinkAction(fragmentLink: AlarmFragment, permissionsChecker: PermissionsChecker, top: Int, menuId: Int) {
        attachFragmentToMenuIdIfSufficientPermissions(fragmentLink, getPermissionsCheckerArrayList(permissionsChecker), top, menuId)
    }

    /**
     * Determines if the customerToken is valid and if we should change to the customer with the customerToken.
     * Sets customerID if necessary.
     * @param jumpIntent the Intent that requested the customer change
     * @param customerID Stores, in a MutableInt, the customerID of the customerToken that is passed along the intent
     * @param customerToken The customerToken of the customer
     * @return true if the customerID has been changed, false otherwise
     */
    private fun shouldChangeToCustomerWithToken(jumpIntent: Intent?, customerID: MutableInt, customerToken: String?): Boolean {
        // A missing token means no switch, and customerID is left untouched.
        if (customerToken == null) {
            return false
        } else {
            // customerToken was passed, attempt to switch to that customer
            val newCustomerId = multiSystemAccessManager.getCustomerIdByToken(customerToken)

            // -1 means the token matches no reachable customer. This is the only rejection that
            // shows the user a dialog.
            if (newCustomerId == -1) {
                // User attempted to use a token that was invalid
                showGenericFragmentDialog(R.string.no_access_to_customer)
                return false
            } else if (newCustomerId == multiSystemAccessManager.getSelectedCustomerId()) {
                BaseLogger.d("Switching to customer from customerToken not necessary, customer already selected: $newCustomerId")
                return false
            } else if (!checkForPermissionsCycle(jumpIntent, customerID, newCustomerId)) {
                return false
            }

            return true
        }
    }

    /**
     * Determines if changing customers from customerToken would cause infinite loop between changing permissions and to customer,
     * Sets customerID.
     * @param jumpIntent the Intent that requested the customer change
     * @param customerID Stores, in a MutableInt, the customerID of the customerToken that is passed along the intent
     * @param newCustomerId The new customerId that's being changed to
     * @return true if no permissions cycle has occurred, false otherwise
     */
    private fun checkForPermissionsCycle(jumpIntent: Intent?, customerID: MutableInt, newCustomerId: Int): Boolean {
        // avoid circular dependency here, has this intent already requested a customer change?
        if (jumpIntent == null) {
            // With no intent there is no way to tell whether this is a repeat request, so no
            // switch happens.
            return false
        }
        // This extra marks an intent that already caused a permissions update after a customer
        // switch. Switching again would start the same cycle, so the request is dropped.
        if (jumpIntent.getBooleanExtra("KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED", false)) {
            BaseLogger.i("Breaking out of permission cycle. This is expected")
            return false
        }
        // The new id goes out through the MutableInt because the return value only carries the
        // decision. customerID is written only on the true path, so callers must not read it after
        // a false result.
        customerID.setValue(newCustomerId)
        return true
    }

    /**
     * Wrap a single PermissionsChecker in an ArrayList.
     * @param permissionsChecker A PermissionsChecker instance used to check user permissions.
     * @return An ArrayList holding the instance passed in
     */
    private fun getPermissionsCheckerArrayList(permissionsChecker: PermissionsChecker): ArrayList<PermissionsChecker> {
        // A one-element list lets the single-checker overloads reuse the list-based permission
        // paths.
        val helper = ArrayList<PermissionsChecker>()
        helper.add(permissionsChecker)
        return helper
    }

    /**
     * Attach the fragment if sufficient permissions exist otherwise show a toast of the lack of perms.
     * @param fragmentLink The fragment to attach
     * @param permissionsChecker A PermissionsChecker used to see if the user has sufficient permissions or not
     * @param top String resource id of the message shown when permissions are missing
     */
    private fun attachFragmentIfSufficientPermissions(fragmentLink: AlarmFragment, permissionsChecker: PermissionsChecker, top: Int) {
        attachFragmentIfSufficientPermissions(fragmentLink, getPermissionsCheckerArrayList(permissionsChecker), top)
    }

    /**
     * Attach the fragment if sufficient permissions exist otherwise shows a toast of the lack of perms.
     * @param fragmentLink The fragment to attach
     * @param permissionsChecker A PermissionsChecker used to see if the user has sufficient permissions or not
     * @param top String resource id of the message shown when permissions are missing
     * @param mainMenuId The int of the main menuId this is attached to
     */
    private fun attachFragmentIfSufficientPermissions(fragmentLink: AlarmFragment, permissionsChecker: PermissionsChecker, top: Int, mainMenuId: Int) {
        attachFragmentToMenuIdIfSufficientPermissions(fragmentLink, getPermissionsCheckerArrayList(permissionsChecker), top, mainMenuId)
    }

    /**
     * Attach the fragment if sufficient permissions exist amongst the array of permission checkers.
     * @param fragmentLink The fragment to attach
     * @param permissionsCheckers An array of PermissionsCheckers used to check for various permissions for the specific fragment
     * @param top String resource id of the message shown when permissions are missing
     */
    private fun attachFragmentIfSufficientPermissions(fragmentLink: AlarmFragment, permissionsCheckers: ArrayList<PermissionsChecker>, top: Int) {
         // Returns true when any checker grants access. The toast is shown only on the false path,
         // so nothing is attached then.
         if (showToastIfSufficientPermissions(permissionsCheckers, top)) {
            BaseLogger.i("Login has sufficient permissions for the specified fragment, clearing backstack and adding fragment")
            attachFragmentClearingBackStack(fragmentLink)
        }
    }

    private fun attachFragmentToMenuIdIfSufficientPermissions(fragmentLink: AlarmFragment, permissionsCheckers: ArrayList<PermissionsChecker>, top: Int, mainMenuId: Int) {
         if (showToastIfSufficientPermissions(permissionsCheckers, top)) {
            BaseLogger.i("Login has sufficient permissions for the specified fragment")
            // With bottom nav the fragment is pushed onto the given menu item's stack, so the
            // existing history is kept. Otherwise the stack is cleared first.
            if (Utils.isBottomNavActive) {
                BaseLogger.i("Attaching fragment to backstack")
                attachFragmentToBackstack(fragmentLink, mainMenuId)
            } else {
                BaseLogger.i("Clearing backstack and adding fragment")
                attachFragmentClearingBackStack(fragmentLink)
            }
        }
    }

    /**
     * Conditional to check the logged in user has sufficient permissions
     * @param permissionsCheckers ArrayList - an array list of permission checkers
     * @param top [Int] - string resource id of the toast shown when permissions are missing
     * @return boolean true if user has permission
     */
    private fun showToastIfSufficientPermissions(permissionsCheckers: ArrayList<PermissionsChecker>, top: Int): Boolean {
        // hasAnyPermission means a single passing checker is enough, even when several are given.
        if (!multiSystemAccessManager.hasAnyPermission(permissionsCheckers)) {
            showToastFromBackground(getString(top), true, Toast.LENGTH_LONG)
            return false
        } else {
            return true
        }
    }

    /**
     * Attach the fragment if sufficient permissions exist for write access otherwise launches history.
     * @param fragmentLink The fragment to attach
     * @param permissionsChecker A PermissionsChecker used to see if the user has sufficient permissions or not
     * @param filterName A String passed to launchHistory when write permission is missing
     */
    private fun attachFragmentIfWritePermission(fragmentLink: AlarmFragment, permissionsChecker: PermissionsChecker, filterName: String) {
        // Missing write permission does not show a toast. The user is sent to history filtered by
        // filterName instead.
        if (!multiSystemAccessManager.hasSufficientPermissions(permissionsChecker)) {
            launchHistory(filterName)
        } else {
            BaseLogger.i("Login has write permissions for the specified fragment, clearing backstack and adding fragment")
            attachFragmentClearingBackStack(fragmentLink)
        }
    }

    private fun attachFragmentClearingBackStack(fragmentLink: AlarmFragment) {
        // The stack is cleared before attaching so the new fragment does not land on top of the
        // old screens.
        clearBackStack()
        attachFragment(fragmentLink, true, true)
    }

    /**
     * With bottom nav active, pops the back stack of the selected bottom nav item
     */
    override fun clearBackStack(isCustomerChanging: Boolean) {
        if (Utils.isBottomNavActive) {
            if (shouldAttemptFragmentTransaction()) {
                // The flag is set before the pop so that code reacting to the pop can see whether
                // the customer is changing.
                setReturningToDashboard(isCustomerChanging)
                // popBackStack with flags 0 pops the entries above the named back stack entry and
                // keeps that entry, so the root of the selected tab survives. The pop runs
                // asynchronously. Nothing is popped when shouldAttemptFragmentTransaction() is
                // false.
                supportFragmentManager.popBackStack(getBottomNavBackStack(selectedBottomNavMenuItem), 0)
            }
        } else {
            super.clearBackStack(isCustomerChanging)
        }
    }

    /**
     * With bottom nav active, pops the back stack of the selected bottom nav item and waits until completion
     */
    override fun clearBackStackImmediate(isCustomerChanging: Boolean) {
        if (Utils.isBottomNavActive) {
            if (shouldAttemptFragmentTransaction()) {
                setReturningToDashboard(isCustomerChanging)
                // Same as clearBackStack, but pending transactions run before this returns, so the
                // next line sees the popped state.
                supportFragmentManager.popBackStackImmediate(getBottomNavBackStack(selectedBottomNavMenuItem), 0)
            }
        } else {
            super.clearBackStackImmediate(isCustomerChanging)
        }
    }

    /**
     * Open live video from an actionable notification
     * @param intent the intent created by the activity calling this
     * @param permissionErrorRes string resource id of the toast shown when permissions are missing
     * @param shouldPlayAudio [Boolean] whether the live stream should play sound by default
     */
    private fun startLiveVideoActivityIfSufficientPermissions(intent: Intent, permissionErrorRes: Int, shouldPlayAudio: Boolean) {
        // A missing EXTRA_UNIQUE_ID reads as 0. If the notification cannot be cancelled, this is
        // only logged and the video flow still goes ahead.
        if (!NotificationUtils.cancelNotificationWithId(intent.getIntExtra("EXTRA_UNIQUE_ID", 0), intent.getStringExtra("EXTRA_TAG"))) {
            BaseLogger.w("Actionable notification to stream video could not be cancelled.")
        }
        // These extras are written into the incoming intent, whose extras are forwarded below.
        // They override any extras with the same names, and the stream is always limited to one
        // camera.
        intent.putExtra("SHOULD_PLAY_SOUND_BY_DEFAULT", shouldPlayAudio)
            .putExtra("LIMIT_TO_ONE_CAMERA", true)
            .putExtra("EVENT_SOURCE", "Actionable Notification")
        // The permission check comes after the notification is cancelled, so the notification is
        // dismissed even when only the toast follows.
        if (multiSystemAccessManager.hasSufficientPermissions(LiveVideoWritePermissionChecker())) {
            startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(this, LandscapeFullscreenActivity.LiveLazyFragmentInitializer(), intent.extras, true, false))
        } else {
            showToastFromBackground(getString(permissionErrorRes))
        }
    }

}
