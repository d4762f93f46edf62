/*
 * Main screen activity that turns incoming Intents into screens and dialogs, and keeps session,
 * accessibility and location state in step with the lifecycle. handleIntent first checks for a
 * customer change. It may then show a non-cancelable system picker. Otherwise it records the
 * initial-request flags, sets up the dashboard and dispatches on the launch action type, falling
 * back to handleActivityAction. handleNewActivityAction maps numeric activity codes to fragments
 * handed to attachFragmentIfSufficientPermissions with permission checkers. handleIntentPostAction
 * shows optional dialogs and resets launch extras; onStart stops early on an empty session token,
 * and onStart and onResume skip their main work while activityWillRestart is set.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.accessibility.AccessibilityManager
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.adddevice.permission.AddDeviceWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.permission.AmbientCareGiverPermissionChecker
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment.AmbientCareRecipientsFragment
import com.lorvirio.alarmmobile.android.feature.cars.permission.AddCarConnectorPermissionChecker
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsReadPermissionChecker
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPermissionPresenter
import com.lorvirio.alarmmobile.android.feature.logininformation.permission.LoginInformationWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.managedevices.permission.ManageDevicesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DynamicVideoNotificationFragment
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.password.permission.PasswordWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment
import com.lorvirio.alarmmobile.android.feature.twofactorauthentication.permission.TwoFactorAuthenticationWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.usersmanagement.permission.UsersManagementWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.LiveVideoWritePermissionChecker
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.SmartCoveragePermissionsChecker
import com.lorvirio.alarmmobile.android.permission.TroubleConditionsPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView
import com.lorvirio.alarmmobile.android.webservice.AlarmDelegatesManager
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import org.apache.commons.lang3.mutable.MutableInt

/**
 * Single activity that hosts the dashboard, history and web view fragments and acts as their host
 * through the listed interfaces, including bottom navigation selection and reselection.
 */
open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface,
    AllowsApptentiveInteractions,
    WhatsNewDialogProvider,
    SystemGroupWebViewProvider, DashboardRequestExecutor, ActiveOverlayCardSetter,
    HistoryFragmentHost,
    DashboardCardDelegateHost, BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener,
    AlarmableView, ChatbotHost {

    /**
     * Set from the DASHBOARD_REQUEST_WAS_MADE extra in handleIntent; onStart reads it with the
     * history flag to decide whether to refresh the active content fragment.
     */
    private var hasPerformedInitialRequest = false
    /**
     * Set from HAS_PERFORMED_INITIAL_HISTORY_REQUEST in handleIntent; if either this or the
     * dashboard flag is false, onStart refreshes unless a passcode activity is launching.
     */
    private var hasPerformedInitialHistoryRequest = false
    /**
     * Nullable, so the listener registration in onStart is skipped while it is unset.
     */
    private var systemSwitcher: SystemSwitcherImpl? = null
    /**
     * Public, unlike systemSwitcher, and registered with the same systemChangedListener in
     * onStart.
     */
    var systemGroupSwitcher: SystemGroupSwitcherImpl? = null

    /**
     * Checked and cleared in onResume on Android 12 and later to deliver the background and
     * precise location permission result once per return.
     */
    private var startedAndroidSettings = false

    /**
     * When null, onStart installs no accessibility state listener, so swipe-to-refresh is never
     * toggled by accessibility changes.
     */
    private var accessibilityManager: AccessibilityManager? = null
    /**
     * Holds the listener created in each onStart so it can be referred to after registration.
     */
    private var accessibilityStateChangeListener: AccessibilityManager.AccessibilityStateChangeListener? =
        null

    /**
     * While true, onStart skips refreshing the active content fragment even if an initial request
     * is still pending.
     */
    private var launchingPasscodeActivity = false
    private var locationPermissionPresenter: LocationPermissionPresenter? = null

    /**
     * Answers whether several systems are available, which customer position is selected, the
     * system descriptions for the picker, and the push permission check.
     */
    private val multiSystemAccessManager = MultiSystemAccessManager()
    private var systemChangedListener: SystemChangedListenerImpl? = null

    /**
     * When true, onStart returns right after registering the system change listeners, and onResume
     * returns before any of its own work.
     */
    private var activityWillRestart = false

    /**
     * Maps an activity code to a fragment and passes it to attachFragmentIfSufficientPermissions
     * with a permission checker and a message resource; some codes also pass R.id.nav_more. A code
     * with no matching branch does nothing, since the when has no else. Extras are read from the
     * activity's current intent property, not from a parameter.
     */
    private fun handleNewActivityAction(activityToLaunch: Int) {
        when (activityToLaunch) {
            // Code 38 forwards the raw query params extra unchanged into the add-car-connector web
            // view; a missing extra passes null.
            38 ->
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.ADD_CAR_CONNECTOR,
                        R.string.menu_add_device_web,
                        false, false, true,
                        intent.getStringExtra("EXTRA_RAW_QUERY_PARAMS")
                    ), AddCarConnectorPermissionChecker(),
                    R.string.car_add_car_connector_no_permission
                )

            // Codes 35 and 42 pass Utils.isBottomNavActive() into the web view, so its value at
            // call time is used.
            35 ->
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.ADD_DEVICE,
                        R.string.menu_add_device_web,
                        Utils.isBottomNavActive(), false, true, false
                    ),
                    AddDeviceWebViewPermissionsChecker(),
                    R.string.add_devices_no_permissions,
                    R.id.nav_more
                )

            33 ->
                attachFragmentIfSufficientPermissions(
                    BillingSummaryFragment.newInstance(Bundle()),
                    BillingViewBillingHistoryPermissionsChecker(),
                    R.string.billing_no_permission,
                    R.id.nav_more
                )


            // Code 36 forwards the verificationCode extra and shares
            // LoginInformationWebViewPermissionsChecker and its message with code 31.
            36 -> {
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.DEVICE_REQUEST,
                        intent.getStringExtra("verificationCode"),
                        R.string.menu_device_request
                    ), LoginInformationWebViewPermissionsChecker(),
                    R.string.login_information_no_permission, R.id.nav_more
                )
            }

            31 ->
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.LOGIN_INFORMATION,
                        R.string.menu_login_information_web
                    ),
                    LoginInformationWebViewPermissionsChecker(),
                    R.string.login_information_no_permission,
                    R.id.nav_more
                )

            42 ->
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.MANAGE_DEVICES,
                        R.string.menu_manage_devices_web, Utils.isBottomNavActive(), false, true, false
                    ),
                    ManageDevicesPermissionsChecker(),
                    R.string.manage_devices_no_permissions
                )

            32 ->
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.USERS_MANAGEMENT,
                        R.string.menu_users_management_web
                    ),
                    UsersManagementWebViewPermissionsChecker(),
                    R.string.users_no_permission,
                    R.id.nav_more
                )

            34 ->
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.PASSWORD,
                        R.string.password
                    ), PasswordWebViewPermissionsChecker(),
                    R.string.password_no_permission, R.id.nav_more
                )

            40 -> attachFragmentIfSufficientPermissions(
                EmberWebViewFragment.newInstance(
                    WebViewItemEnum.EMBER_TWO_FACTOR_AUTHENTICATION,
                    R.string.two_factor_authentication
                ),
                TwoFactorAuthenticationWebViewPermissionsChecker(),
                R.string.password_no_two_factor_authentication,
                R.id.nav_more
            )

            // Code 46 forwards EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW to the trouble condition web
            // view; it pairs with the generic unexpected error message rather than a dedicated
            // one.
            46 ->
                attachFragmentIfSufficientPermissions(
                    EmberWebViewFragment.newInstance(
                        WebViewItemEnum.EMBER_TROUBLE_CONDITION,
                        intent.getStringExtra("EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW"),
                        R.string.issues
                    ),
                    TroubleConditionsPermissionsChecker(),
                    R.string.generic_unexpected_error
                )

            // Code 63 falls back to -1 for both the device id and the trouble condition type when
            // the extras are absent, and it is checked with VideoPermissionsChecker.
            63 -> attachFragmentIfSufficientPermissions(
                TroubleshootWebViewFragment.newInstance(
                    intent.getIntExtra("EXTRA_DEVICE_ID", -1),
                    intent.getIntExtra("EXTRA_TROUBLE_CONDITION_TYPE", -1)
                ),
                VideoPermissionsChecker(),
                R.string.generic_unexpected_error,
            )

            // Code 37 reads the "Device" extra through BundleUtils and falls back to "1:0" when it
            // is missing. Code 60 uses the CarsFragment overload without a device and pairs it
            // with a different message.
            37 ->
                attachFragmentIfSufficientPermissions(
                    CarsFragment.newInstance(
                        BundleUtils.getString(
                            intent.extras,
                            "Device",
                            "1:0"
                        ),
                        Utils.isBottomNavActive(),
                        false
                    ),
                    CarsReadPermissionChecker(),
                    R.string.car_settings_no_permission
                )

            60 ->
                attachFragmentIfSufficientPermissions(
                    CarsFragment.newInstance(
                        Utils.isBottomNavActive(),
                        false
                    ),
                    CarsReadPermissionChecker(),
                    R.string.car_no_permission
                )

            62 ->
                attachFragmentIfSufficientPermissions(
                    AmbientCareRecipientsFragment(),
                    AmbientCareGiverPermissionChecker(),
                    R.string.ambient_no_permission
                )

            // Code 48 forwards the "mktsrc" extra to the smart coverage web view.
            48 -> attachFragmentIfSufficientPermissions(
                EmberWebViewFragment.newInstance(
                    WebViewItemEnum.EMBER_SMART_COVERAGE,
                    intent.getStringExtra("mktsrc"),
                    R.string.smart_coverage
                ),
                SmartCoveragePermissionsChecker(),
                R.string.generic_unexpected_error,
                R.id.nav_more
            )
        }
    }

    /**
     * Handles the Intent.
     * Switches to the customer the Intent carries a token for, or asks which system to use,
     * or sets up the dashboard and processes the Intent for an activity to be launched.
     * Returns true only when the customer is being changed.
     */
    private fun handleIntent(intent: Intent, launchState: MutableInt): Boolean {
        // Read once here and passed both to the customer-change check and to handleActivityAction
        // in the dispatch below.
        val customerToken = intent.getStringExtra("EXTRA_CUSTOMER_TOKEN")

        // A true result returns at once, so no dashboard setup, launch dispatch or post-action
        // runs for this Intent.
        if (shouldChangeToCustomerWithToken(
                intent,
                launchState,
                customerToken
            )
        ) {
            return true
        }

        // The flag is read before the multiple-systems test, so that call is made even when only
        // one system is available. With one system the method falls through to the normal flow.
        if (BundleUtils.getAndRemoveBoolean(intent.extras, "EXTRA_SHOW_SYSTEM_CHANGE_DIALOG")
            && multiSystemAccessManager.multipleSystemsAvailable()
        ) {
            intent.removeExtra("EXTRA_SHOW_SYSTEM_CHANGE_DIALOG")

            val customerPosition = multiSystemAccessManager.getSelectedCustomerPosition()
            val args = Bundle()
            // The whole Intent travels in the dialog arguments, so the picker result can carry it
            // on.
            args.putParcelable("KEY_SWITCHING_SYSTEM_INTENT", intent)

            // Non-cancelable single-choice picker preselected at the current customer position.
            // This branch returns false without setting up the dashboard or running
            // handleIntentPostAction.
            val dialog = AlarmDialogFragmentNew.Builder(this, 6)
                .title(R.string.shortcuts_select_system)
                .singleChoiceItems(ArrayList<String>(multiSystemAccessManager.getAvailableSystemsUnitDescriptions()))
                .setSelectedSingleChoiceItem(customerPosition)
                .positiveButton(R.string.tutorial_next)
                .cancelable(false)
                .extraArgs(args)
                .build()

            showFragmentDialog(dialog)
            return false
        }

        // Defaults differ: a missing DASHBOARD_REQUEST_WAS_MADE counts as already requested
        // (true), a missing history extra as not yet done (false). An Intent with neither extra
        // therefore makes onStart refresh.
        hasPerformedInitialRequest =
            intent.getBooleanExtra("DASHBOARD_REQUEST_WAS_MADE", true)
        hasPerformedInitialHistoryRequest =
            intent.getBooleanExtra("HAS_PERFORMED_INITIAL_HISTORY_REQUEST", false)

        // switchedSystem(true) runs before setupDashboard, so the dashboard is built after the
        // system switch is recorded.
        if (intent.getBooleanExtra("EXTRA_CUSTOMER_CHANGED", false)) {
            switchedSystem(true)
        }

        setupDashboard(hasPerformedInitialRequest)

        // Read before the dispatch but used only by the handleActivityAction branches; -1 when
        // absent.
        val activityToLaunch = intent.getIntExtra("ACTIVITY_TO_LAUNCH", -1)
        // A missing LAUNCH_ACTION_TYPE maps to NOT_SET and lands in the else branch.
        when (LaunchActionTypeEnum.fromInt(
            intent.getIntExtra(
                "LAUNCH_ACTION_TYPE",
                LaunchActionTypeEnum.NOT_SET.value
            )
        )) {
            LaunchActionTypeEnum.VIDEO_DYNAMIC_NOTIFICATION_DISPLAY -> {
                // Each missing id falls back to -1; the fragment is attached only through the list
                // of two checkers, live video write and saved clips history.
                val correlatedId = intent.getLongExtra("EXTRA_CORRELATED_ID", -1L)
                val deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE_ID", -1)
                val deviceId = intent.getIntExtra("EXTRA_DEVICE_ID", -1)
                val eventTypeId = intent.getIntExtra("EXTRA_EVENT_TYPE_ID", -1)

                attachFragmentIfSufficientPermissions(
                    DynamicVideoNotificationFragment.newInstance(
                        correlatedId,
                        deviceType,
                        deviceId,
                        eventTypeId
                    ),
                    arrayListOf<PermissionsChecker>(
                        LiveVideoWritePermissionChecker(),
                        SavedClipsHistoryPermissionsChecker()
                    ),
                    R.string.dynamic_video_insufficient_permissions
                )
            }
            // LIVE_VIDEO and RECORDED_VIDEOS share the same message and differ only in the final
            // boolean passed.
            LaunchActionTypeEnum.LIVE_VIDEO ->
                startLiveVideoActivityIfSufficientPermissions(
                    intent,
                    R.string.streaming_insufficient_permissions,
                    true
                )

            LaunchActionTypeEnum.RECORDED_VIDEOS ->
                startLiveVideoActivityIfSufficientPermissions(
                    intent,
                    R.string.streaming_insufficient_permissions,
                    false
                )

            LaunchActionTypeEnum.ACTIVITY_ACTION00,
            LaunchActionTypeEnum.ACTIVITY_ACTION01,
            LaunchActionTypeEnum.ACTIVITY_ACTION02 -> handleActivityAction(
                intent,
                activityToLaunch,
                customerToken
            )

            else ->
                handleActivityAction(intent, activityToLaunch, customerToken)
        }

        // Runs for every Intent that reaches the dashboard path, whatever the launch action type.
        handleIntentPostAction(intent)

        return false
    }

    /**
     * Returns whatever the lambda yields from execWithPermissionsManager on
     * multiSystemAccessManager.
     */
    private fun hasPermissionsToShowPushDialog(): Boolean =
        multiSystemAccessManager.execWithPermissionsManager { permissionsManager ->
            permissionsManager.hasPushNotificationsPermission()
        }

    /**
     * Shows the optional dialogs, then clears launch extras on the Intent so a later pass over it
     * does not repeat them.
     */
    private fun handleIntentPostAction(intent: Intent) {
        // The push dialog needs both the extra and the push notification permission; the extra is
        // not cleared here.
        if (intent.getBooleanExtra("EXTRA_SHOW_TURN_ON_PUSH_DIALOG", false)
            && hasPermissionsToShowPushDialog()
        ) {
            showFragmentDialog(createTurnOnPushDialog())
        }

        if (intent.getBooleanExtra("SHOW_WHATS_NEW", false)) {
            // Cleared before showing, so handling the same Intent again does not reopen the
            // dialog.
            intent.putExtra("SHOW_WHATS_NEW", false)
            showWhatsNewFragmentDialog(false, true)
        }

        // Reset so later reads get -1 and launch nothing; the correlated id is set to 0, not to
        // the -1 default used when reading it.
        intent.putExtra("ACTIVITY_TO_LAUNCH", -1)
        intent.putExtra("EXTRA_CORRELATED_ID", 0L)

        // Runs last, after any dialogs above have been queued.
        locationPermissionPresenter?.checkRelevantPermissions()
    }

    /**
     * Registers the system change listener with both switchers. Then, unless a restart is pending,
     * it sets the analytics user, attaches delegates and receivers, checks the session, refreshes
     * content if needed and installs the accessibility listener.
     */
    override fun onStart() {
        super.onStart()

        // Registration happens before the activityWillRestart check, so it occurs even on a
        // restart pass.
        systemSwitcher?.registerSystemChangedListener(systemChangedListener)
        systemGroupSwitcher?.registerSystemChangedListener(systemChangedListener)

        if (activityWillRestart) {
            return
        }

        ADCAnalyticsUtils.setUserId(customerId.toString())

        val app = alarmApplication
        app.addModelDelegate(this)
        registerReceivers()

        // A null or empty session token undoes the delegate and receiver registration just made,
        // reports the expired session and returns, so no refresh or accessibility listener
        // follows.
        val currentSessionActive: String? = RequestProcessor().getSessionToken()
        if (currentSessionActive.isNullOrEmpty()) {
            AlarmDelegatesManager.removeAlarmDelegate(this)
            alarmApplication.removeModelDelegate(this)
            unregisterReceivers()
            notifySessionExpired()
            return
        }

        // For example, with the dashboard flag true and the history flag false, this refreshes the
        // active content fragment, unless the passcode activity is launching.
        if (!(hasPerformedInitialRequest && hasPerformedInitialHistoryRequest)) {
            if (!launchingPasscodeActivity) {
                refreshActiveContentFragment()
            }
        }

        val spinnerSwipeView: SpinnerSwipeView = mainActivityBinding.toolbarLayout.spinnerSwipeView

        accessibilityManager?.apply {
            // Swipe-to-refresh stays off while accessibility services are enabled
            accessibilityStateChangeListener = AccessibilityManager.AccessibilityStateChangeListener { enabled: Boolean ->
                activeContentFragment?.apply {
                    // The listener looks up the active content fragment when it fires, not when it
                    // is created; with no active fragment the swipe state stays unchanged.
                    spinnerSwipeView.setSwipeEnabled(!enabled && enabledSwipeForSwipeSpinner())
                }
            }.apply {
                addAccessibilityStateChangeListener(this)
            }
        }
    }

    /**
     * Returns early on a pending restart. Otherwise it re-shows the two-factor confirmation dialog
     * on each resume while one is in progress, and delivers a pending location permission result.
     */
    override fun onResume() {
        super.onResume()

        if (activityWillRestart) {
            return
        }

        if (alarmApplication.isTfaInProgress) {
            showFragmentDialog(
                createTfaConfirmationDialog(
                    alarmApplication.tfaCustomerId,
                    alarmApplication.tfaInstructions,
                    alarmApplication.canRequestNewTfaCode
                )
            )
        }
        // The flag is cleared before the presenter call, so the result is delivered once per trip
        // to settings and only on Android 12 and later.
        if (BaseVersionUtils.isVersionAtLeast12() && startedAndroidSettings) {
            startedAndroidSettings = false
            locationPermissionPresenter?.onRequestBackgroundAndPreciseLocationPermissionResult()
        }
    }

}
