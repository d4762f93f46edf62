/*
 * Hosts the app's main screen and routes user input and saved state through its flags, maps and
 * the active overlay card. The back key, the menu key and every finger-down touch first look at
 * activeOverlayCard and close its overlay if it is visible. Only after that do they act on the
 * menu and history drawers, the active content fragment, or a return to the login screen.
 * onSaveInstanceState writes string-keyed values into the bundle, and restoreState reads them back
 * with defaults for any key that is absent. A broadcast receiver runs the Play in-app review flow
 * and reports the outcome through a ReviewAppRequest.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.PromptTypeEnum
import com.lorvirio.alarmmobile.android.databinding.MainActivityBinding
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.alarmmode.presenter.AlarmModeBehavior
import com.lorvirio.alarmmobile.android.feature.alarmmode.view.AlarmModeFragment
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.ChatbotBottomSheetBehavior
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.analytics.DashboardPerformanceLogger
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DevicesMetrics
import com.lorvirio.alarmmobile.android.feature.dashboard.util.initDevicesMetrics
import com.lorvirio.alarmmobile.android.feature.dashboard.util.PageIndicatorMetrics
import com.lorvirio.alarmmobile.android.feature.dashboard.util.initPageIndicatorMetrics
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmCardLayout
import com.lorvirio.alarmmobile.android.singleton.BottomNavMenuItemTracker
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.perf.metrics.Trace

import java.util.HashMap
import java.util.HashSet

open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface,
    HistoryFragmentHost, AllowsApptentiveInteractions,
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener,
    AlarmableView,
    WhatsNewDialogProvider, SystemGroupWebViewProvider, DashboardRequestExecutor,
    ActiveOverlayCardSetter, DashboardCardDelegateHost, ChatbotHost {

    /**
     * The trace is started as soon as the activity object is constructed, so its timing begins
     * before onCreate.
     */
    private val viewLoadTrace: Trace = DashboardPerformanceLogger.startLoadTrace(javaClass.simpleName)
    private val multiSystemAccessManager = MultiSystemAccessManager()
    /**
     * The back key, touch dispatch and the menu key all consult this card; while it is null, none
     * of them does any overlay handling.
     */
    private var activeOverlayCard: AlarmCardLayout<*>? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var chatbotBottomSheetBehavior: ChatbotBottomSheetBehavior? = null
    private var launchingPasscodeActivity: Boolean = false
    private var hasPerformedInitialRequest: Boolean = false
    private var hasPerformedInitialHistoryRequest: Boolean = false
    private var shouldPerformInitialHistoryRequest: Boolean = false
    private var menuClicked: Boolean = false
    private var arrowCurrentlyShown: Boolean = false
    /**
     * These three maps are stored whole in the saved-state bundle with putSerializable, so their
     * keys and values must stay serializable.
     */
    private var footersStates: HashMap<String, Boolean>? = null
    private var selectedDeviceItemIndexMap: HashMap<String, Int>? = null
    private var selectedTabbedFooterIndexes: HashMap<String, Int>? = null
    /**
     * While true, onKeyDown skips all custom key handling and onSaveInstanceState leaves the
     * drawers as they are.
     */
    private var activityWillRestart = false
    private var hasHandledIntent: Boolean = false
    private var restoredFromConfigurationChange: Boolean = false
    private var currentBackStackList: HashSet<String>? = null
    /**
     * Readable from outside but only assigned inside this class.
     */
    var alarmModeBehavior: AlarmModeBehavior<AlarmableView, BaseResponse>? = null
        private set

    /**
     * When the field is null, the getter looks up the fragment in R.id.alarm_mode_container on
     * every access without storing it, and gives null if that fragment is not an
     * AlarmModeFragment.
     */
    private var alarmModeFragment: AlarmModeFragment? = null
        get() = field ?: getFragmentById(R.id.alarm_mode_container) as? AlarmModeFragment

    protected lateinit var mainActivityBinding: MainActivityBinding

    /**
     * Shows the in-app review dialog when the cached dashboard asks for it, and reports
     * whether the review flow could be launched.
     */
    private var launchRateAppDialog: BroadcastReceiver = object : BroadcastReceiver() {
        // Acts only when the cached GetDashboardResponse asks for a DIALOG prompt; with no cached
        // response or any other prompt type, the broadcast is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            val cachedResponse = alarmApplication.getCachedResponse(GetDashboardResponse::class.java)
            if (cachedResponse?.shouldPromptToRateApp() == PromptTypeEnum.DIALOG) {
                val reviewManager: ReviewManager = ReviewManagerFactory.create(context)
                val requestFlow: Task<ReviewInfo> = reviewManager.requestReviewFlow()
                // The review request runs asynchronously; the outcome is reported from this
                // completion callback, after onReceive has returned.
                requestFlow.addOnCompleteListener { requestFlowTask ->
                    if (requestFlowTask.isSuccessful) {
                        val reviewInfo: ReviewInfo = requestFlowTask.result
                        // The report with value 1 is queued once the launch task completes,
                        // whether or not that task succeeded.
                        reviewManager.launchReviewFlow(this@MainActivity, reviewInfo).addOnCompleteListener {
                            val processor = RequestProcessor()
                            val request = ReviewAppRequest(customerId, 1, PromptTypeEnum.DIALOG)
                            request.setListener(BaseModelRequestListener(request, alarmApplication))
                            processor.queueRequest(request)
                        }
                    } else {
                        // When the review info could not be obtained, value 0 is reported and no
                        // dialog is shown.
                        val processor = RequestProcessor()
                        val request = ReviewAppRequest(customerId, 0, PromptTypeEnum.DIALOG)
                        request.setListener(BaseModelRequestListener(request, alarmApplication))
                        processor.queueRequest(request)
                    }
                }
                // Cleared synchronously, before either callback runs, so a second broadcast
                // arriving while the first flow is pending finds NONE and does nothing.
                cachedResponse.setShouldPromptToRateApp(PromptTypeEnum.NONE)
            }
        }
    }

    /***
     * Handles the back key.
     *
     * @return True if the back press was consumed.
     */
    private fun onKeycodeBack(): Boolean {
        // If the active overlay card layout is visible, close it
        activeOverlayCard?.let { alarmCard ->
            val overlayView = alarmCard.getCardOverlayView()
            // A visible overlay takes priority over everything else; hiding it consumes the press.
            if (overlayView?.visibility == View.VISIBLE) {
                alarmCard.hideOverlay()
                return true
            }
        }

        // If either drawer is visible, close it.
        if (areDrawersEnabled) {
            // The drawer layout may be absent from the binding, in which case the drawer checks
            // are skipped.
            mainActivityBinding.drawerLayout?.run {
                when {
                    // The menu drawer is checked before the history drawer, and one press closes
                    // only one drawer.
                    isDrawerOpen(mainActivityBinding.fragmentMenu) -> {
                        toggleMenu()
                        return true
                    }
                    isDrawerOpen(mainActivityBinding.fragmentHistory) -> {
                        toggleHistoryDrawer()
                        return true
                    }
                }
            }
        }

        // Give the active top fragment a chance to handle the back button.
        getActiveContentFragment()?.let { fragment ->
            if (fragment.handleBackButton()) {
                // The fragment consumed the press, so the back stack and the login fallback below
                // are not touched.
                return true
            }
        }

        // If the back stack is empty, go to the login activity
        clearFragmentResults()
        // With an empty back stack, the login activity is launched with request code 104; the
        // method still returns false, so onKeyDown also passes the event to the default handler.
        if (supportFragmentManager.backStackEntryCount == 0) {
            BaseLogger.v("Back pressed from passcode fragment or with no back stack, returning to login activity")
            launchLoginActivity(this, 104)
        }

        // Reached whenever nothing above consumed the press.
        setReturningToDashboard(true)
        hideProgressIndicator()
        return false
    }

    /**
     * Only ACTION_DOWN events are examined; moves, ups and all events while no overlay is visible
     * go straight to the default dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(event)
        }

        val alarmCard = activeOverlayCard ?: return super.dispatchTouchEvent(event)
        val cardOverlayView = alarmCard.getCardOverlayView()?.takeIf { it.visibility == View.VISIBLE }
            ?: return super.dispatchTouchEvent(event)

        // Without a container rectangle, the touch cannot be placed relative to the card, so
        // normal dispatch is used.
        val containerRect = alarmCard.getContainerRectOnScreen() ?: return super.dispatchTouchEvent(event)
        val overlayLocation = intArrayOf(0, 0)
        cardOverlayView.getLocationOnScreen(overlayLocation)

        // The overlay's screen bounds are built from its on-screen origin plus its size; for
        // example, an origin of (100, 400) and a size of 300 by 200 gives Rect(100, 400, 400,
        // 600).
        val overlayRects = Rect(
            overlayLocation[0], overlayLocation[1],
            overlayLocation[0] + cardOverlayView.width, overlayLocation[1] + cardOverlayView.height
        )

        // Raw coordinates are used because both rectangles are in screen space; Rect.contains
        // excludes the right and bottom edges.
        return if (overlayRects.contains(event.rawX.toInt(), event.rawY.toInt())
            || containerRect.contains(event.rawX.toInt(), event.rawY.toInt())
        ) {
            super.dispatchTouchEvent(event)
        } else {
            activeOverlayCard?.hideOverlay()
            true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key presses during a restart get only the default handling.
        if (activityWillRestart) {
            BaseLogger.w("onKeyDown: Key event dropped because activity is restarting !")
            return super.onKeyDown(keyCode, event)
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onKeycodeBack()) {
                return true
            }
        } else if (slidingMenuAllowed(keyCode)) {
            val alarmCardLoading = activeOverlayCard?.getCardOverlayView()?.visibility == View.VISIBLE
            if (alarmCardLoading) {
                activeOverlayCard?.hideOverlay()
            } else {
                toggleMenu()
                menuClicked = true
            }
        }

        // Menu-key handling never consumes the event; it always falls through to the default
        // handler.
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Open drawers are asked to close before the superclass saves its state; this is skipped
        // during a restart or when drawers are disabled.
        if (!activityWillRestart && areDrawersEnabled) {
            mainActivityBinding.drawerLayout?.run {
                if (isDrawerOpen(mainActivityBinding.fragmentMenu)) {
                    closeDrawer(mainActivityBinding.fragmentMenu)
                }

                if (isDrawerOpen(mainActivityBinding.fragmentHistory)) {
                    closeDrawer(mainActivityBinding.fragmentHistory)
                }
            }
        }

        super.onSaveInstanceState(outState)

        outState.run {
            putBoolean("LAUNCHING_PASSCODE", launchingPasscodeActivity)
            putBoolean("PASSCODE_ENTERED", passcodeEntered)
            putInt("DASHBOARD_SCROLL_Y", dashboardScrollY)
            putBoolean("HAS_PERFORMED_INITIAL_REQUEST", hasPerformedInitialRequest)
            putBoolean("HAS_PERFORMED_INITIAL_HISTORY_REQUEST", hasPerformedInitialHistoryRequest)
            putSerializable("EXTRA_FOOTER_STATES", footersStates)
            putBoolean("EXTRA_ARROW_SHOWN", arrowCurrentlyShown)
            putBoolean("EXTRA_HAS_HANDLED_INTENT", hasHandledIntent)
            // Visibility is always saved, but the X and Y keys are written only when hasBeenDrawn
            // is true, so they are absent from the bundle otherwise.
            mainActivityBinding.miniChatFabLayout.miniChatFab.apply {
                putBoolean("EXTRA_CHATBOT_FAB_SHOWN", visibility == View.VISIBLE)
                if (hasBeenDrawn) {
                    putFloat("EXTRA_CHATBOT_FAB_X", x)
                    putFloat("EXTRA_CHATBOT_FAB_Y", y)
                }
            }
            putBoolean("EXTRA_CHATBOT_IS_MINIMIZABLE", chatbotBottomSheetBehavior?.isMinimizable == true)
            putSerializable("EXTRA_SELECTED_DEVICE_INDEXES", selectedDeviceItemIndexMap)
            putSerializable("EXTRA_SELECTED_TABBED_FOOTER_INDEXES", selectedTabbedFooterIndexes)

            // The bottom-navigation keys are written only while bottom navigation is active;
            // restoreState then falls back to -1, false and null for them.
            if (Utils.isBottomNavActive()) {
                selectedBottomNavMenuItem?.run {
                    putInt("EXTRA_SELECTED_BOTTOM_NAV_TAB_ID", itemId)
                }
                // isChangingConfigurations is true when the activity is being destroyed only to be
                // recreated with a new configuration, such as after a rotation.
                putBoolean("EXTRA_RESTORED_FROM_CONFIG_CHANGE", isChangingConfigurations)
                putSerializable("EXTRA_BACK_STACK_MAP", currentBackStackList)
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space; nothing happens while
     * the view is null.
     */
    private fun setBottomNavigationViewVisibility(visible: Boolean) {
        bottomNavigationView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * With a null bundle, this is treated as a fresh start: the home tab is selected and the
     * back-stack set starts empty.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            passcodeEntered = bundle.getBoolean("PASSCODE_ENTERED", false)
            dashboardScrollY = bundle.getInt("DASHBOARD_SCROLL_Y", 0)
            hasPerformedInitialRequest = bundle.getBoolean("HAS_PERFORMED_INITIAL_REQUEST", false)
            hasPerformedInitialHistoryRequest = bundle.getBoolean("HAS_PERFORMED_INITIAL_HISTORY_REQUEST", false)
            shouldPerformInitialHistoryRequest = bundle.getBoolean("SHOULD_PERFORM_INITIAL_HISTORY_REQUEST", false)
            launchingPasscodeActivity = bundle.getBoolean("LAUNCHING_PASSCODE", false)
            if (BaseVersionUtils.isVersionAtLeast13()) {
                // The branch uses the typed getSerializable overload, and the else branch uses the
                // older untyped call; in both, the as? cast yields null when the key is absent or
                // holds another type.
                footersStates = bundle.getSerializable("EXTRA_FOOTER_STATES", HashMap::class.java) as? HashMap<String, Boolean>
            } else {
                footersStates = bundle.getSerializable("EXTRA_FOOTER_STATES") as? HashMap<String, Boolean>
            }
            // No default is passed, so a missing key reads as false.
            arrowCurrentlyShown = bundle.getBoolean("EXTRA_ARROW_SHOWN")
            if (BaseVersionUtils.isVersionAtLeast13()) {
                selectedDeviceItemIndexMap = bundle.getSerializable("EXTRA_SELECTED_DEVICE_INDEXES", HashMap::class.java) as? HashMap<String, Int>
            } else {
                selectedDeviceItemIndexMap = bundle.getSerializable("EXTRA_SELECTED_DEVICE_INDEXES") as? HashMap<String, Int>
            }
            if (BaseVersionUtils.isVersionAtLeast13()) {
                selectedTabbedFooterIndexes = bundle.getSerializable("EXTRA_SELECTED_TABBED_FOOTER_INDEXES", HashMap::class.java) as? HashMap<String, Int>
            } else {
                selectedTabbedFooterIndexes = bundle.getSerializable("EXTRA_SELECTED_TABBED_FOOTER_INDEXES") as? HashMap<String, Int>
            }
            hasHandledIntent = bundle.getBoolean("EXTRA_HAS_HANDLED_INTENT", false)
            // When no tab was saved, -1 is passed to the tracker.
            BottomNavMenuItemTracker.setCurrentBottomNavMenuItem(
                bundle.getInt(
                    "EXTRA_SELECTED_BOTTOM_NAV_TAB_ID",
                    -1
                )
            )
            restoredFromConfigurationChange = bundle.getBoolean("EXTRA_RESTORED_FROM_CONFIG_CHANGE", false)
            if (BaseVersionUtils.isVersionAtLeast13()) {
                currentBackStackList = bundle.getSerializable("EXTRA_BACK_STACK_MAP", HashSet::class.java) as? HashSet<String>
            } else {
                currentBackStackList = bundle.getSerializable("EXTRA_BACK_STACK_MAP") as? HashSet<String>
            }
        } ?: run {
            BottomNavMenuItemTracker.setCurrentBottomNavMenuItem(R.id.nav_home)
            currentBackStackList = hashSetOf()
        }
    }

    /**
     * The fragment container that this activity supplies to its base class.
     */
    override val fragmentContainerId = R.id.fragment_container

    /**
     * Gates all drawer handling in the back-key path and in onSaveInstanceState.
     */
    private var areDrawersEnabled = false

    private var drawerMenusOffsetPixels = 0

    /**
     * Both metrics are computed lazily on first access and use drawerMenusOffsetPixels as it is at
     * that moment; a later change to the offset does not reach an already computed value.
     */
    private val pageIndicatorMetrics: PageIndicatorMetrics by lazy { initPageIndicatorMetrics(this, drawerMenusOffsetPixels) }

    private val devicesMetrics: DevicesMetrics by lazy { initDevicesMetrics(this, drawerMenusOffsetPixels) }

    /**
     * Saved under DASHBOARD_SCROLL_Y and restored with a default of 0.
     */
    private var dashboardScrollY: Int = 0
}
