/*
 * Coordinates a multi-system home screen. The central path is switching systems: callers build a
 * Bundle tagged with a SwitchingSystemFrom origin under KEY_SWITCHING_SYSTEM_FROM, and
 * switchSystem clears the back stacks and hands that Bundle to systemSwitcher.
 * SystemChangedListenerImpl then reads the origin back and picks the refresh path, optionally
 * replaying a stored Intent. System group menu responses update multiSystemAccessManager and
 * rebuild the bottom navigation. Other methods show location-permission dialogs, toggle a shared
 * overlay across the activity, menu and history fragments, and show or hide a branded footer.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.transition.TransitionManager
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request.GetSystemGroupMenuRequest
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupMenuResponse
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoServicesDialogInfo
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.smartarming.view.SmartArmingFragment
import com.lorvirio.alarmmobile.android.feature.security.util.SecurityUtils
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.singleton.BottomNavMenuItemTracker
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.commonui.util.snackbar.showActionableSnackbar
import com.lorvirio.alarmmobile.commonui.util.snackbar.showSnackbar
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.apache.commons.lang3.mutable.MutableInt

/**
 * Implements many host and listener interfaces. Several of the overrides at the end of the class
 * have empty bodies, and subclasses can hook in through the open trouble-conditions methods.
 */
open class MainActivity :
    BaseAlarmFragmentActivity(),
    MainActivityInterface,
    AllowsApptentiveInteractions,
    WhatsNewDialogProvider,
    SystemGroupWebViewProvider,
    DashboardRequestExecutor,
    ActiveOverlayCardSetter,
    HistoryFragmentHost,
    DashboardCardDelegateHost,
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener,
    AlarmableView,
    ChatbotHost {

    /**
     * Nullable, and every use here goes through a safe call, so the bottom-nav code does nothing
     * while the view is unset.
     */
    private var bottomNavigationView: BottomNavigationView? = null

    /**
     * Reset to false whenever the bottom navigation is rebuilt for a changed customer.
     */
    private var hasPerformedInitialRequest = false

    /**
     * Recomputed from shouldLaunchPasscodeActivity() each time a stored intent is replayed after a
     * switch.
     */
    private var launchingPasscodeActivity = false

    /**
     * Read only through the method of the same name, which also requires the old event history UI.
     */
    private var shouldPerformInitialHistoryRequest = false

    /**
     * When this is null, switchSystem still clears the back stacks but no switch happens, so the
     * listener is never called.
     */
    private var systemSwitcher: SystemSwitcherImpl? = null

    /**
     * Its systemGroups list is searched, and its selection is set, when a system group menu
     * response arrives.
     */
    private val multiSystemAccessManager = MultiSystemAccessManager()

    /** Handles the result of a system switch, based on where the switch was started from. */
    private inner class SystemChangedListenerImpl : SystemChangedListener {
        // Singletons are cleared and ACTION_SYSTEM_SWITCHED is broadcast before any
        // origin-specific work, so these steps run for every origin, including unknown ones.
        override fun onSystemChanged(extraData: Bundle?) {
            ItemResourceUtils.clearSingletonInstances()
            // setPackage limits delivery to receivers inside this app's own package.
            sendBroadcast(
                Intent(ACTION_SYSTEM_SWITCHED).setPackage(packageName)
            )
            // The origin is read under the same key that performTransition and
            // switchSystemFromIntent write. A null Bundle or a missing key falls through to the
            // warning branch.
            when (BundleUtils.getAndRemoveSerializable<SwitchingSystemFrom?>(
                extraData,
                "KEY_SWITCHING_SYSTEM_FROM"
            )) {
                SwitchingSystemFrom.NATIVE_BRIDGE_SUMMARY, SwitchingSystemFrom.NATIVE_BRIDGE_GROUP_SUMMARY, SwitchingSystemFrom.BOTTOM_SHEET_MENU -> changeSelectedCustomerFromNativeBridge()

                SwitchingSystemFrom.ACTION_BAR_MENU -> changeSelectedCustomerFromActionBar()

                // When bottom nav is active, the ENTERPRISE_MENU and SLIDING_MENU origins both
                // take the action-bar path instead of their menu-specific ones.
                SwitchingSystemFrom.ENTERPRISE_MENU -> if (Utils.isBottomNavActive()) {
                    changeSelectedCustomerFromActionBar()
                } else {
                    changeSelectedCustomerFromEnterpriseMenu()
                }

                SwitchingSystemFrom.SLIDING_MENU -> {
                    ADCAnalyticsUtilsActions.feature(
                        "Home",
                        "Menu",
                        "Switch Systems"
                    )
                    BaseLogger.i("Switching units")
                    if (Utils.isBottomNavActive()) {
                        changeSelectedCustomerFromActionBar()
                    } else {
                        changeSelectedCustomerFromMenu()
                    }
                }

                // These origins expect the Intent stored under KEY_SWITCHING_SYSTEM_INTENT;
                // without one, nothing further happens.
                SwitchingSystemFrom.SYSTEM_SELECTION_DIALOG, SwitchingSystemFrom.APP_ACTION -> handleIntentPostPermissionsUpdate(
                    extraData
                )

                // The four native-bridge origins below are handled the same way: the back stack is
                // cleared, then the stored intent is replayed.
                SwitchingSystemFrom.NATIVE_BRIDGE_CARS -> {
                    clearBackStackImmediate(false)
                    handleIntentPostPermissionsUpdate(extraData)
                }

                SwitchingSystemFrom.NATIVE_BRIDGE_THERMOSTATS -> {
                    clearBackStackImmediate(false)
                    handleIntentPostPermissionsUpdate(extraData)
                }

                SwitchingSystemFrom.NATIVE_BRIDGE_VIDEO -> {
                    clearBackStackImmediate(false)
                    handleIntentPostPermissionsUpdate(extraData)
                }

                SwitchingSystemFrom.NATIVE_BRIDGE_PERSONAL_SAFETY -> {
                    clearBackStackImmediate(false)
                    handleIntentPostPermissionsUpdate(extraData)
                }

                else -> BaseLogger.w("Invalid tag when requesting customer permissions")
            }
        }

        // Any switch failure is shown as the generic billing error string.
        override fun onError() {
            showToastFromBackground(R.string.billing_generic_error)
        }
    }

    companion object {
        /**
         * Broadcast after every successful switch, and restricted to this package.
         */
        const val ACTION_SYSTEM_SWITCHED: String = "ACTION_SYSTEM_SWITCHED"
        const val EXTRA_SHOW_TURN_ON_PUSH_DIALOG: String = "EXTRA_SHOW_TURN_ON_PUSH_DIALOG"

        /**
         * The two request codes differ so that the in-app permission dialog and the go-to-settings
         * dialog can be told apart.
         */
        private const val REQUEST_LOCATION_PERMISSIONS = 2011

        private const val REQUEST_LOCATION_PERMISSIONS_FROM_SETTINGS = 2013

        /**
         * Returns an [Intent] to launch this screen.
         */
        fun getLaunchIntent(
            c: Context?,
            showWhatsNew: Boolean,
            showTurnOnPushDialog: Boolean,
            dashboardRequestWasMade: Boolean
        ): Intent {
            val mainIntent = Intent(c, MainActivity::class.java)
            mainIntent.putExtras(
                getLaunchIntentExtras(
                    showWhatsNew,
                    showTurnOnPushDialog,
                    dashboardRequestWasMade
                )
            )
            return mainIntent
        }

        /**
         * Example: arguments (true, false, true) give SHOW_WHATS_NEW=true,
         * EXTRA_SHOW_TURN_ON_PUSH_DIALOG=false and DASHBOARD_REQUEST_WAS_MADE=true.
         */
        fun getLaunchIntentExtras(
            showWhatsNew: Boolean,
            showTurnOnPushDialog: Boolean,
            dashboardRequestWasMade: Boolean
        ): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("SHOW_WHATS_NEW", showWhatsNew)
            bundle.putBoolean(EXTRA_SHOW_TURN_ON_PUSH_DIALOG, showTurnOnPushDialog)
            bundle.putBoolean(
                "DASHBOARD_REQUEST_WAS_MADE",
                dashboardRequestWasMade
            )
            return bundle
        }
    }

    /**
     * Packs the origin together with the Intent to replay, so that
     * handleIntentPostPermissionsUpdate can recover that Intent once the switch completes.
     */
    private fun switchSystemFromIntent(systemId: Int, actionIntent: Intent?, from: SwitchingSystemFrom) {
        val bundle = BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", from).apply {
            putParcelable("KEY_SWITCHING_SYSTEM_INTENT", actionIntent)
        }
        switchSystem(systemId, bundle)
    }

    /**
     * Gets whether or not the user has granted location and activity permissions.
     *
     * @return `true` if the user has granted location and activity permissions, `false` otherwise.
     */
    fun areLocationPermissionsGranted(): Boolean {
        // Both checks must pass. Because && short-circuits, the activity permission is not checked
        // when location is missing.
        return LocationRequestFragmentHelper.userHasGrantedLocationPermission(applicationContext) &&
                LocationRequestFragmentHelper.userHasGrantedActivityPermission(applicationContext)
    }

    /**
     * Relies only on an already cached security system list. With no cached response, it shows the
     * no-permissions snackbar instead of requesting data.
     */
    private fun startSmartArmingFragmentIfSufficientPermissions() {
        val cachedResponse = alarmApplication
            .getCachedResponse(GetSecuritySystemListResponse::class.java)

        if (cachedResponse != null && SecurityUtils.shouldShowSmartArming(cachedResponse)) {
            val fragment = SmartArmingFragment.newInstance(getString(R.string.smart_arming_title))
            attachFragment(fragment, true, true)
        } else {
            showSnackbar(R.string.smart_arming_no_permissions)
        }
    }

    fun requestBackgroundLocationPermission(
        coarseLocation: Boolean,
        fineLocation: Boolean,
        backgroundLocation: Boolean
    ) {
        // Each granted flag is negated, so the dialog receives which permissions are missing.
        // Example: coarse=true, fine=false, background=false passes false, true, true.
        showFragmentDialog(
            DialogFactory.buildGeoServicesWrongPermissionDialogFragment(
                GeoServicesDialogInfo(
                    this,
                    REQUEST_LOCATION_PERMISSIONS, this
                ), false, !coarseLocation, !fineLocation, !backgroundLocation
            )
        )
    }

    /**
     * Shows a dialog explaining why the user should grant precise location access.
     */
    fun showRationaleForPreciseLocation(
        coarseLocation: Boolean,
        fineLocation: Boolean,
        backgroundLocation: Boolean
    ) {
        // Unlike requestBackgroundLocationPermission, the flags here are passed through unchanged,
        // and the settings request code is used.
        showFragmentDialog(
            DialogFactory.buildPreciseLocationRationaleGoToSettingsDialog(
                this,
                MainActivity.REQUEST_LOCATION_PERMISSIONS_FROM_SETTINGS,
                coarseLocation,
                fineLocation,
                backgroundLocation
            )
        )
    }

    fun showGeoServicesStoppedSnackbar() {
        // The snackbar action pushes the location screen onto the back stack.
        showActionableSnackbar(
            R.string.location_stop_tracking_successful,
            R.string.location_permission_snackbar_change
        ) {
            attachFragment(LocationFragmentMvp(), true, true)
        }
    }

    /**
     * runOnUiThread lets callers on any thread start a switch, while the back-stack clearing and
     * switching themselves run on the main thread.
     */
    override fun performTransition(systemId: Int, transitionFrom: SwitchingSystemFrom) {
        runOnUiThread {
            switchSystem(systemId, BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", transitionFrom))
        }
    }

    /**
     * The back stacks are cleared before the switcher runs. This happens even when systemSwitcher
     * is null.
     */
    override fun switchSystem(systemId: Int, extraData: Bundle) {
        clearAllBackStacks()
        systemSwitcher?.switchSystem(systemId, extraData)
    }

    /**
     * Only the group id reaches menuFragment. If menuFragment is null, the back stacks are still
     * cleared but no group switch happens.
     */
    override fun switchSystemGroup(systemGroupId: Int, extraData: Bundle) {
        clearAllBackStacks()
        menuFragment?.switchSystemGroup(systemGroupId)
    }

    private fun handleGetSystemGroupMenuResponse(
        response: GetSystemGroupMenuResponse,
        extraData: Bundle
    ) {
        // -1 serves as the missing-id default. The method returns before changing anything if
        // bottom nav is inactive, no id was supplied, or the response lists no menu items.
        val systemGroupId = BundleUtils.getAndRemoveInt(extraData, "EXTRA_SYSTEM_GROUP_ID", -1)
        if (!Utils.isBottomNavActive() || systemGroupId == -1 || response.systemGroupMenuItems.isEmpty()) {
            return
        }

        //Set system group as selected
        for (info in multiSystemAccessManager.systemGroups) {
            if (info.id == systemGroupId) {
                multiSystemAccessManager.setSelectedSystemGroup(info)
                break
            }
        }

        // The menu items are cached before the bottom nav is rebuilt and the group dashboard is
        // shown, so both of those steps see the new group.
        multiSystemAccessManager.cacheMenuItemsAndSelectSystemGroup(
            systemGroupId,
            response.systemGroupMenuItems
        )

        setupBottomNavForCustomerChanged()
        showSystemGroupDashboard()
    }

    /**
     * Each call creates its own RequestProcessor. The data Bundle travels with the listener rather
     * than the request.
     */
    fun doSystemGroupMenuRequest(systemGroupId: Int, data: Bundle?) {
        val mProcessor = RequestProcessor()
        val request = GetSystemGroupMenuRequest(systemGroupId)
        request.setListener(BaseModelRequestListener(request, alarmApplication, data))
        mProcessor.queueRequest(request)
    }

    /**
     * The listeners are detached first, so selecting home programmatically and clearing the menu
     * do not trigger this activity's own selection callbacks. The tracker is reset to nav_home
     * before the menu is re-inflated.
     */
    override fun setupBottomNavForCustomerChanged() {
        if (!Utils.isBottomNavActive()) return

        bottomNavigationView?.setOnNavigationItemSelectedListener(null)
        bottomNavigationView?.setOnNavigationItemReselectedListener(null)
        //Remove all existing menu items, and re-inflate menu
        BottomNavMenuItemTracker.currentBottomNavMenuItem = R.id.nav_home
        bottomNavigationView?.setSelectedItemId(BottomNavMenuItemTracker.currentBottomNavMenuItem)
        hasPerformedInitialRequest = false
        bottomNavigationView?.menu?.clear()
        bottomNavigationView?.inflateMenu(R.menu.bottom_nav_menu)
        (bottomNavigationView?.getChildAt(0) as? BottomNavigationMenuView)?.let { menuView ->
            TransitionManager.endTransitions(menuView)
        }
        setupBottomNav()
    }

    private fun handleIntentPostPermissionsUpdate(extraData: Bundle?) {
        // This is computed even when no stored intent exists.
        launchingPasscodeActivity = shouldLaunchPasscodeActivity()
        val intent =
            BundleUtils.getAndRemoveParcelable<Intent?>(extraData, "KEY_SWITCHING_SYSTEM_INTENT")
        if (intent != null) {
            // The replayed intent is flagged so its handler can tell it follows a permissions
            // update. If there is no stored intent, the customer is not changed at all.
            intent.putExtra("KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED", true)

            changeSelectedCustomerFromIntent()
            // handleIntent receives a fresh MutableInt that starts at -1.
            handleIntent(intent, MutableInt(-1))
        }
    }

    private fun changeSelectedCustomerFromEnterpriseMenu() {
        changeSelectedCustomerFromMenu()
    }

    private fun changeSelectedCustomerFromNativeBridge() {
        // The helper is called with false, then every fragment is refreshed with true.
        changeSelectedCustomerHelper(false)
        refreshAllFragmentsForCustomerChanged(true)
    }

    override fun showOverlay() {
        // showOverlay and hideOverlay mirror each other across the activity view, the menu
        // fragment and the history fragment. The latter two are skipped when null.
        mainActivityBinding.viewOverlay.setVisibility(View.VISIBLE)
        menuFragment?.showOverlay()
        historyFragment?.showOverlay(true)
    }

    override fun hideOverlay() {
        mainActivityBinding.viewOverlay.setVisibility(View.GONE)
        menuFragment?.hideOverlay()
        historyFragment?.showOverlay(false)
    }

    override fun launchManageLinkedSystemsWebView() {
        val fragment = EmberWebViewFragment.newInstance(
            WebViewItemEnum.MULTI_SYSTEM_ACCESS,
            R.string.linked_systems_manage_linked_systems
        )
        this.attachFragment(fragment, true, true)
    }

    private fun showPoweredByFooter() {
        val logoBytes = alarmApplication.brandingManager.footerLogo
        // If the resized bitmap is null, the footer layout is still made visible and keeps
        // whatever image it already had.
        val footerLogoImage = createResizedBitmap(logoBytes)
        footerLogoImage?.let { image ->
            mainActivityBinding.footerImage.setImageBitmap(image)
        }
        mainActivityBinding.footerImageLayout.visibility = View.VISIBLE
    }

    private fun hidePoweredByFooter() {
        mainActivityBinding.footerImageLayout.visibility = View.GONE
    }

    /**
     * Both conditions must hold: the flag field is set and the new event history UI is disabled.
     */
    private fun shouldPerformInitialHistoryRequest(): Boolean =
        // The initial request should only be made if the old UI is being used.
        shouldPerformInitialHistoryRequest && !Utils.isNewEventHistoryUIEnabled()

    /**
     * Example: the new UI on a tablet gives false, so history is not fullscreen.
     */
    private fun showHistoryFullscreen(): Boolean =
        // The new history should be fullscreen if the new UI is being used, and the device is being used on the phone.
        Utils.isNewEventHistoryUIEnabled() && !alarmApplication.isTablet

    /**
     * Delegates to devicesMetrics on every read. Nothing is cached here.
     */
    val devicesSpanCount: Int
        get() = devicesMetrics.spanCount

    /**
     * Always returns false.
     */
    private fun shouldShowGlyphMenuItemType(): Boolean {
        return false
    }

    /**
     * The base implementation adds nothing to the menu. shouldCreateTroubleConditionsMenuItem
     * likewise defaults to false.
     */
    protected open fun createTroubleConditionsMenuItem(menu: Menu) {
    }

    /**
     * Polling start, retry confirmation, arming options and uber polling success are all empty
     * overrides in this class.
     */
    override fun handlePollingStarted(extraData: Bundle) {
    }

    override fun onRetryDialogConfirmed(requestClass: String) {
    }

    protected open fun shouldCreateTroubleConditionsMenuItem(): Boolean {
        return false
    }

    override fun showArmingOptions(show: Boolean) {}

    override fun <T : BaseResponse?> uberPollingSucceeded(
        response: T?,
        extraData: Bundle
    ) {
    }
}
