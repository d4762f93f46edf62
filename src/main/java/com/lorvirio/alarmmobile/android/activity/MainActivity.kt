/*
 * Keeps the state of the app's main activity, whose class declares many fields and no methods, and
 * implements listener interfaces for bottom navigation item selection and reselection. Most
 * references are nullable and start as null, so each use has to handle null until the reference is
 * assigned. The Firebase trace and the multi-system access manager are lateinit, and the container
 * id uses Delegates.notNull(). Reading any of these three before it is assigned throws instead of
 * returning a default. The two metrics helpers are built lazily, and every flag starts false and
 * every counter at zero.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.BroadcastReceiver
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import androidx.appcompat.app.ActionBarDrawerToggle
import com.lorvirio.alarmmobile.android.activity.launcher.PasscodeActivityLauncherDelegate
import com.lorvirio.alarmmobile.android.databinding.MainActivityBinding
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.alarmmode.presenter.AlarmModeBehavior
import com.lorvirio.alarmmobile.android.feature.alarmmode.view.AlarmModeFragment
import com.lorvirio.alarmmobile.android.feature.chatbot.ui.ChatbotBottomSheetBehavior
import com.lorvirio.alarmmobile.android.feature.chatbot.util.ChatbotHost
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHelper
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardCardDelegateHost
import com.lorvirio.alarmmobile.android.feature.dashboard.util.ActiveOverlayCardSetter
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardRequestExecutor
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPermissionPresenter
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions
import com.lorvirio.alarmmobile.android.feature.security.view.AlarmableView
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider
import com.lorvirio.alarmmobile.android.fragment.AlarmCardLayout
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.presentation.controller.MainActivityInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.perf.metrics.Trace
import java.util.HashMap
import java.util.HashSet
import kotlin.properties.Delegates

/**
 * The main activity for the application. Controls which content is displayed in the app's primary
 * container, the navigation bars and navigation drawer, and the intents received by the app.
 */
open class MainActivity : BaseAlarmFragmentActivity(), MainActivityInterface, AllowsApptentiveInteractions,
    WhatsNewDialogProvider, SystemGroupWebViewProvider, DashboardRequestExecutor, ActiveOverlayCardSetter,
    HistoryFragmentHost, DashboardCardDelegateHost, BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, AlarmableView, ChatbotHost {
    /**
     * Firebase Performance trace. It is assigned after construction and must be set before it
     * is read.
     */
    private lateinit var viewLoadTrace: Trace
    /**
     * Like the trace above, this is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var multiSystemAccessManager: MultiSystemAccessManager

    private var activityWillRestart = false

    private var menuClicked = false

    private var hasHandledIntent = false

    /**
     * Built on the first read through Kotlin's synchronized lazy delegate, and the same instance
     * is returned on every read after that.
     */
    private val pageIndicatorMetrics: PageIndicatorMetrics by lazy { PageIndicatorMetrics() }
    private val devicesMetrics: DevicesMetrics by lazy { DevicesMetrics() }
    /**
     * Assigned after construction and must be set before it is read.
     */
    private var fragmentContainerId: Int by Delegates.notNull()
    /**
     * Protected, so subclasses of this open class can reach the view binding, and it stays null
     * until a binding is assigned.
     */
    protected var mainActivityBinding: MainActivityBinding? = null
    private var backStackId: BackStackIdentifier? = null

    /** Delegate for launching the passcode activity */
    private var passcodeActivityLauncher: PasscodeActivityLauncherDelegate? = null

    /**
     * Maps String keys to Int indexes, and the map itself is null until it is created, so lookups
     * need a null check first.
     */
    private var selectedTabbedFooterIndexes: HashMap<String, Int>? = null
    private var selectedDeviceItemIndexMap: HashMap<String, Int>? = null
    private var currentBackStackList: HashSet<String>? = null
    /**
     * Internal visibility lets other code in the same module read and replace this switcher,
     * unlike the private system switcher below it.
     */
    internal var systemGroupSwitcher: SystemGroupSwitcherImpl? = null
    private var systemSwitcher: SystemSwitcherImpl? = null

    /**
     * Starts at 0, which is the top of the dashboard, until a scroll position is stored.
     */
    private var dashboardScrollY = 0
    private var footersStates: HashMap<String, Boolean>? = null
    private var configChanging = false
    private var restoredFromConfigurationChange = false
    private var isProgressIndicatorShowing = false
    private var isDoorbellOnlyAccount = false
    private var videoDoorbellMenuItem: MenuItem? = null
    private var historyItem: MenuItem? = null
    private var fragmentAttachedFromBottomNav = false
    private var arrowCurrentlyShown = false
    private var hasPerformedInitialHistoryRequest = false
    private var shouldPerformInitialHistoryRequest = false
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerMoving = false
    private var areDrawersEnabled = false
    private var startedAndroidSettings = false

    /**
     * ViewTreeObserver removes a global layout listener by its instance, so this reference must be
     * kept for the listener to be detached later.
     */
    private var spinnerSwipeViewGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Kept for the same reason as the listener above, because removal needs the exact instance
     * that was added.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var hasPerformedInitialRequest = false

    /**
     * The [AccessibilityManager.AccessibilityStateChangeListener] being used
     */
    private var accessibilityStateChangeListener: AccessibilityManager.AccessibilityStateChangeListener? = null
    private var systemChangedListener: SystemChangedListenerImpl? = null
    private var tabletLandscapeMode = false
    /**
     * Held as a field so the receiver that was registered is available again when it needs to be
     * unregistered.
     */
    private var launchRateAppDialog: BroadcastReceiver? = null
    /**
     * Holds an offset in pixels and starts at 0.
     */
    private var drawerMenusOffsetPixels = 0
    /**
     * Typed to an AlarmableView, which this activity itself implements, and to BaseResponse as the
     * response type.
     */
    private var alarmModeBehavior: AlarmModeBehavior<AlarmableView, BaseResponse>? = null
    private var alarmModeFragment: AlarmModeFragment? = null
    private var accessibilityManager: AccessibilityManager? = null
    private var animCollapse: Animation? = null
    private var locationPermissionPresenter: LocationPermissionPresenter? = null
    private var launchingPasscodeActivity = false

    /**
     * The star projection lets this field hold a card layout of any type argument, but only one
     * card at a time.
     */
    private var activeOverlayCard: AlarmCardLayout<*>? = null
    private var dashboardCardDelegateHelper: DashboardCardDelegateHelper? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var homeMenuItem: MenuItem? = null
    private var discoverMenuItem: MenuItem? = null
    private var activityMenuItem: MenuItem? = null
    private var moreMenuItem: MenuItem? = null
    /**
     * Null until a chatbot bottom sheet behavior is assigned.
     */
    private var chatbotBottomSheetBehavior: ChatbotBottomSheetBehavior? = null
}
