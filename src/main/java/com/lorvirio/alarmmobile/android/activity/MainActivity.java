/*
 * Hosts the main screen: a content container for the dashboard and feature fragments, a side menu
 * and an activity-history panel, a branded toolbar and a footer. The menu and history are sliding
 * drawers on phones and fixed columns when the layout has no drawer layout. onCreate reads the
 * launch intent once; it may first switch the selected system through SystemSwitcherImpl, whose
 * callback runs handleIntent again with a permissions-updated flag, then opens a fragment or
 * activity behind a permission check. onStart and onStop register and unregister the delegates,
 * receivers and system-changed listener in pairs. Fragment changes come back through
 * updateForFragmentProperties and onBackStackChanged, which set the toolbar, drawer locks, history
 * item and orientation for the active fragment.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PromptTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.adddevice.permission.AddDeviceWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.cars.permission.AddCarConnectorPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.enterprise.view.SystemGroupWebViewProvider;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragmentV2;
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesFragment;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPermissionPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.feature.logininformation.permission.LoginInformationWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcher;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl;
import com.lorvirio.alarmmobile.android.feature.msa.webservice.request.GetCustomerPermissionsRequest;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions;
import com.lorvirio.alarmmobile.android.feature.password.permission.PasswordWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.security.view.CardSecurityFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.feature.shades.permissions.ShadesPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.ShadesFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.CardThermostatsFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.CardIssuesFragment;
import com.lorvirio.alarmmobile.android.feature.twofactorauthentication.permission.TwoFactorAuthenticationWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.NewUserSetupPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.usersmanagement.permission.UsersManagementWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.permissions.RegisterVideoCameraInAppPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.whatsnew.dialog.WhatsNewDialogProvider;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment;
import com.lorvirio.alarmmobile.android.fragment.CardSensorsFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost;
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.SavedFiltersProvider;
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment;
import com.lorvirio.alarmmobile.android.fragment.PictureHandler;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.fragment.PushSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.SendFeedbackFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.WebViewAberrationEngineFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewNotificationFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.WhatsNewDialogFragment;
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment;
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.CCReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DealerBasedReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EditActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.HvacDashboardPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReportPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SendFeedbackPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ServiceRequestPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewVideoRulesPermissionChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.commonui.view.controller.ConfigurationProvider;
import com.lorvirio.alarmmobile.commonui.view.controller.DrawerController;
import com.lorvirio.alarmmobile.commonui.view.controller.FooterController;
import com.lorvirio.alarmmobile.commonui.view.controller.SpinnerViewCollapser;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableInt;

public class MainActivity extends BaseAlarmFragmentActivity
        implements SystemSwitcher, AllowsApptentiveInteractions, ActivityCompat.OnRequestPermissionsResultCallback,
        DrawerController, ConfigurationProvider, WhatsNewDialogProvider, SystemGroupWebViewProvider, SystemGroupSwitcher,
        SpinnerViewCollapser, FooterController, HistoryFragmentHost, SavedFiltersProvider {

    /**
     * Keys for launch-intent extras and saved-state entries; the saved-state ones are written in
     * onSaveInstanceState and read back at the very start of onCreate, before the base class runs.
     */
    private static final String SHOW_WHATS_NEW_KEY = "SHOW_WHATS_NEW";
    private static final String EXTRA_SHOW_TURN_ON_PUSH_DIALOG = "EXTRA_SHOW_TURN_ON_PUSH_DIALOG";
    private static final String DASHBOARD_REQUEST_WAS_MADE_KEY = "DASHBOARD_REQUEST_WAS_MADE";
    private static final String SHOW_TUTORIAL_KEY = "SHOW_TUTORIAL";
    private static final String HAS_PERFORMED_INITIAL_REQUEST_KEY = "HAS_PERFORMED_INITIAL_REQUEST";
    private static final String HAS_PERFORMED_INITIAL_HISTORY_REQUEST_KEY = "HAS_PERFORMED_INITIAL_HISTORY_REQUEST";
    private static final String LAUNCHING_PASSCODE_KEY = "LAUNCHING_PASSCODE";
    private static final String PASSCODE_KEY = "PASSCODE_ENTERED";
    private static final String DASHBOARD_SCROLL_KEY = "DASHBOARD_SCROLL_Y";
    private static final String EXTRA_FOOTER_STATES = "EXTRA_FOOTER_STATES";
    private static final String EXTRA_ARROW_SHOWN = "EXTRA_ARROW_SHOWN";
    private static final String EXTRA_HAS_HANDLED_INTENT = "EXTRA_HAS_HANDLED_INTENT";
    private static final String EXTRA_SELECTED_DEVICE_INDEXES = "EXTRA_SELECTED_DEVICE_INDEXES";
    /**
     * Analytics feature and category labels sent when a system switch comes from the sliding menu.
     */
    private static final String EXTRA_FEATURE = "Home";
    private static final String CATEGORY_MENU = "Menu";

    private static final String EXTRA_SELECTED_TABBED_FOOTER_INDEXES = "EXTRA_SELECTED_TABBED_FOOTER_INDEXES";

    /**
     * Request code matched in onRequestPermissionsResult to send the grant results to the location
     * permission presenter.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2010;

    /**
     * Set when the hardware menu key toggles the menu and cleared on key release in onKeyUp, so
     * holding the key down toggles the drawer once instead of repeatedly.
     */
    private boolean mMenuClicked;

    /**
     * Created only on phones; in tablet landscape it stays null, which is why every use is behind
     * a mode check.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    // Drawer view interfaces
    private FrameLayout mDrawerMenu;
    private FrameLayout mDrawerHist;
    private DrawerLayout mDrawerLayout;
    /**
     * True while a drawer is being dragged or settling; toggleMenu, toggleHistory and hideMenu
     * ignore requests while it is set, so a second tap mid-animation does nothing.
     */
    private boolean mDrawerMoving;
    /**
     * Toolbar action item with id 51, created in onCreateOptionsMenu on phones only; it stays null
     * in tablet landscape, so every use checks for null first.
     */
    private MenuItem mHistoryItem;
    private TextView mBrandingTextView;
    private TextView mBrandingSubtitleTextView;
    private ImageView mBrandingImageView;
    // Fragment Interfaces
    private View mFooter;
    private ImageView mFooterImage;
    private SpinnerSwipeView mSpinnerSwipeView;
    /**
     * Open or closed state of card footers keyed by fragment canonical class name; saved across
     * recreation, and switchedSystem marks the four card footers closed.
     */
    private HashMap<String, Boolean> mFootersStates;
    /**
     * Selected item index per class canonical name; getSelectedIndex returns 0 when the map or the
     * entry is missing.
     */
    private HashMap<String, Integer> mSelectedDeviceItemIndexMap;
    /**
     * Selected tab per card fragment class name; getSelectedTabbedFooterTab returns -1 when
     * absent, and switchedSystem drops the whole map.
     */
    private HashMap<String, Integer> mSelectedTabbedFooterIndexes;
    private Toolbar mToolBar;
    private LinearLayout mTabletLandscapeLayout;
    /**
     * True when the inflated layout has no drawer layout; then menu and history are fixed columns
     * and every drawer open, close and lock call is skipped.
     */
    private boolean mTabletLandscapeMode;
    private IndeterminateProgressBarView mFragmentProgressBarView;
    /**
     * Records whether the progress bar animation was last started; handleNoConnection reads it so
     * its delayed retry can restore the indicator.
     */
    private boolean mProgressBarAnimating;

    /**
     * Loading bar shown while the dashboard loads; after a failed first dashboard request it
     * switches to retry text and a retry button wired up in onCreate.
     */
    private LinearLayout mFragmentLoadingBar;
    private TextView mFragmentLoadingRetryText;
    private TextView mFragmentLoadingRetryButton;
    private ProgressBar mFragmentLoadingSpinner;

    /**
     * Dashboard scroll position, saved across recreation and reset to 0 by switchedSystem.
     */
    private int mDashboardScrollY;
    /**
     * Card whose overlay may be visible; the back key, the menu key and touches outside it close
     * the overlay, and attachFragment clears it when a new screen opens.
     */
    private AlarmCardFragment mActiveOverlayCard;
    // Flag for determining if configuration is changing
    private boolean mConfigChanging;
    /**
     * True once a dashboard refresh has been made, or when the launch intent says one was made
     * before; while false, onStart triggers the initial refresh.
     */
    private boolean mHasPerformedInitialRequest;
    private boolean mHasPerformedInitialHistoryRequest;
    /**
     * Set by launchHistory so the next refreshActiveContentFragment also makes the initial history
     * request on phones, where history is otherwise fetched when the drawer opens.
     */
    private boolean mShouldPerformInitialHistoryRequest;
    /**
     * Guards handleIntentIfNecessary so the launch intent is processed once; because it is saved
     * in the instance state, a recreated activity does not process it again.
     */
    private boolean mHasHandledIntent;

    /**
     * True while the passcode screen is needed or showing; showFragmentDialog drops dialogs and
     * onStart skips the initial refresh while it is set, and handlePasscodeResultSuccess clears
     * it.
     */
    private boolean mLaunchingPasscodeActivity;

    /**
     * Performs system switches and reports the result to mSystemChangedListener, which is
     * registered in onStart and in handleIntentIfNecessary, and unregistered in onStop.
     */
    private SystemSwitcherImpl mSystemSwitcher;
    private SystemChangedListenerImpl mSystemChangedListener;

    /**
     * Source of the selected system, the list of available systems, system groups and every
     * permission check used in this class.
     */
    private MultiSystemAccessManager mMultiSystemAccessManager = new MultiSystemAccessManager();

    private View mOverlayView;
    /**
     * Whether the toolbar toggle currently shows the back arrow; persisted so onCreate can put the
     * arrow back without animating it.
     */
    private boolean mArrowCurrentlyShown;
    private View mActionBarShadow;
    /**
     * Keyboard watcher created once in onCreate for the current root layout, attached there,
     * re-attached in onStart and detached in onStop.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;
    private AccessibilityManager mAccessibilityManager;
    private ActionBarItem mToolBarCancelButton;

    private LocationPermissionPresenter mLocationPermissionPresenter;

    /**
     * Starts true and is cleared in onCreate once the base class onCreate and the switcher setup
     * have run; onStart, onResume, onStop, onCreateOptionsMenu and both key handlers skip their
     * work while it is still true.
     */
    private boolean mActivityWillRestart = true;

    /**
     * Shows the rate-app dialog when the local broadcast arrives; it is registered only between
     * onStart and onStop through registerReceivers and unregisterReceivers.
     */
    protected BroadcastReceiver launchRateAppDialog = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The cached dashboard response decides whether the prompt is wanted; with no cached
            // response nothing is shown.
            GetDashboardResponse dashboardResponse = getApplicationInstance()
                    .getCachedResponse(GetDashboardResponse.class);
            if (dashboardResponse != null
                    && getApplicationInstance().getCachedResponse(GetDashboardResponse.class).shouldPromptToRateApp()
                    == PromptTypeEnum.DIALOG) {
                // Request code 1 brings the user's choice back to onDialogFinished; the last
                // argument tells the dialog whether the feedback option is permitted for the
                // selected system.
                showFragmentDialog(DialogFactory.createReviewDialog(MainActivity.this,
                        1,
                        mMultiSystemAccessManager.hasSufficientPermissions(new SendFeedbackPermissionsChecker())));
                // Clearing the prompt type on the cached response keeps a repeated broadcast from
                // showing the dialog again for the same response.
                dashboardResponse.setShouldPromptToRateApp(PromptTypeEnum.NONE);
            }
        }
    };


    /**
     * Intent extra holding the integer action that handleActivityAction dispatches on; -1 means
     * none, and handleIntentPostAction writes -1 back after handling.
     */
    private static final String ACTIVITY_TO_LAUNCH = "ACTIVITY_TO_LAUNCH";

    /**
     * Builds the intent that opens this activity with four flags: what's new, tutorial, push
     * prompt, and whether the dashboard request was already made. handleIntent and
     * handleIntentPostAction read them.
     */
    public static Intent getLaunchIntent(final Context context, final boolean showWhatsNew,
            final boolean showTutorial, final boolean showTurnOnPushDialog, final boolean dashboardRequestMade) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra(SHOW_WHATS_NEW_KEY, showWhatsNew);
        mainIntent.putExtra(SHOW_TUTORIAL_KEY, showTutorial);
        mainIntent.putExtra(EXTRA_SHOW_TURN_ON_PUSH_DIALOG, showTurnOnPushDialog);
        mainIntent.putExtra(DASHBOARD_REQUEST_WAS_MADE_KEY, dashboardRequestMade);

        return mainIntent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(final Bundle savedInstanceState) {
        // Saved state is restored before super.onCreate, so these fields already hold their
        // restored values while the base class creates and restores fragments that may call back
        // into this activity.
        if (savedInstanceState != null) {
            mPasscodeEntered = savedInstanceState.getBoolean(PASSCODE_KEY, false);
            mDashboardScrollY = savedInstanceState.getInt(DASHBOARD_SCROLL_KEY, 0);
            mHasPerformedInitialRequest = savedInstanceState.getBoolean(HAS_PERFORMED_INITIAL_REQUEST_KEY, false);
            mHasPerformedInitialHistoryRequest = savedInstanceState.getBoolean(HAS_PERFORMED_INITIAL_HISTORY_REQUEST_KEY, false);
            mShouldPerformInitialHistoryRequest = savedInstanceState.getBoolean("SHOULD_PERFORM_INITIAL_HISTORY_REQUEST", false);
            mLaunchingPasscodeActivity = savedInstanceState.getBoolean(LAUNCHING_PASSCODE_KEY, false);
            // The maps come back as serializable HashMaps and may be null; their getters default
            // and their setters create them lazily.
            mFootersStates = (HashMap<String, Boolean>) savedInstanceState.getSerializable(EXTRA_FOOTER_STATES);
            mArrowCurrentlyShown = savedInstanceState.getBoolean(EXTRA_ARROW_SHOWN);
            mSelectedDeviceItemIndexMap = (HashMap<String, Integer>) savedInstanceState.getSerializable(EXTRA_SELECTED_DEVICE_INDEXES);
            mSelectedTabbedFooterIndexes = (HashMap<String, Integer>) savedInstanceState.getSerializable(EXTRA_SELECTED_TABBED_FOOTER_INDEXES);
            mHasHandledIntent = savedInstanceState.getBoolean(EXTRA_HAS_HANDLED_INTENT, false);
        }
        super.onCreate(savedInstanceState);

        // The switcher and its listener must exist before handleIntentIfNecessary, which may start
        // a switch and register the listener.
        mSystemSwitcher = new SystemSwitcherImpl(getAlarmApplication(), getAlarmApplication().getRequestProcessor());
        mSystemChangedListener = new SystemChangedListenerImpl();

        mActivityWillRestart = false;

        setContentView(R.layout.main_activity);

        mToolBar = findViewById(R.id.toolbar);

        mToolBarCancelButton = mToolBar.findViewById(R.id.cancel_button);

        mFragmentProgressBarView = findViewById(R.id.fragment_progress_bar);

        mFragmentLoadingBar = (LinearLayout) findViewById(R.id.fragment_loading_bar);
        mFragmentLoadingSpinner = (ProgressBar) findViewById(R.id.fragment_loading_spinner);
        mFragmentLoadingRetryText = (TextView) findViewById(R.id.fragment_loading_retry_text);
        mFragmentLoadingRetryButton = (TextView) findViewById(R.id.fragment_loading_retry_button);

        mFooter = findViewById(R.id.footer_image_layout);
        mFooterImage = findViewById(R.id.footer_image);

        mDrawerMenu = findViewById(R.id.fragment_menu);
        mDrawerHist = findViewById(R.id.fragment_history);

        AnimationUtils.loadAnimation(this, R.anim.collapse);
        mActionBarShadow = findViewById(R.id.action_bar_shadow);

        // A map is needed before intent handling, because getBottomFragment may call setFooterOpen
        // while the dashboard is set up.
        if (mFootersStates == null) {
            mFootersStates = new HashMap<>();
        }

        // The retry button restores the loading state, repeats the dashboard request with refresh
        // reason 2 and, in tablet landscape where history is on screen, reloads history with a
        // spinner.
        mFragmentLoadingRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingBar();
                performDashboardRequest(2);

                if (isTabletLandscapeMode()) {
                    HistoryFragment historyFragment = getHistoryFragment();
                    if (historyFragment != null) {
                        refreshHistoryIfNecessary(historyFragment, true);
                    }
                }
            }
        });

        // The toolbar becomes the support action bar before brandWindow and refreshBranding, which
        // both read getSupportActionBar.
        setSupportActionBar(mToolBar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        brandWindow();

        // Only HIDE hides the powered-by footer; SHOW and any other state show it.
        final PoweredByFooterState footerState = getAlarmApplication().getBrandingManager().getPoweredByFooterState();
        switch (footerState) {
            case SHOW:
                showPoweredByFooter();
                break;
            case HIDE:
                hidePoweredByFooter();
                break;
            default:
                showPoweredByFooter();
                break;
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mTabletLandscapeLayout = findViewById(R.id.tablet_landscape_layout);
        // The tablet landscape layout has no drawer layout, so its absence selects the
        // fixed-column mode for the rest of this activity's life.
        mTabletLandscapeMode = (mDrawerLayout == null);

        // The keyboard listener is bound to whichever root layout exists in this mode.
        mGlobalLayoutListener = createGlobalLayoutListener(getCurrentGlobalViewGroup());

        mOverlayView = findViewById(R.id.view_overlay);

        refreshBranding();

        mAccessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

        // Drawers or columns must exist before the saved arrow state is replayed; onDrawerSlide
        // with a null drawer and offset 1 sets the toggle fully to the arrow without an animation.
        setupDrawersOrTablet();
        if (mArrowCurrentlyShown && !mTabletLandscapeMode) {
            mDrawerToggle.onDrawerSlide(null, 1);
        }

        // Back stack changes call onBackStackChanged, which keeps the toggle arrow in step with
        // the active fragment.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // With false, existing fragments are not reused: a new menu fragment and, unless a system
        // group is selected, a new history fragment are placed into their panes.
        setupMenuAndHistory(false);

        mConfigChanging = false;
        mReturningToDashboard = true;

        mMenuClicked = false;

        // Created before handleIntentIfNecessary, because handleIntentPostAction asks it to check
        // for missing location permissions.
        mLocationPermissionPresenter = new LocationPermissionPresenter(getAlarmApplication(), this);

        // Fragment transactions queued by intent handling are executed at once instead of on a
        // later pass of the main loop.
        handleIntentIfNecessary();
        executePendingTransactions();

        registerGlobalLayoutCallback();
        restoreShortcuts();
    }

    /**
     * Runs the launch intent at most once per task; the flag is set before any work and saved with
     * the instance state.
     */
    private void handleIntentIfNecessary() {
        if (!mHasHandledIntent) {
            mHasHandledIntent = true;
            // The application's customer-changed flag is cleared before the intent may start
            // another switch.
            getAlarmApplication().setCustomerChanged(false);
            Intent intent = getIntent();
            // handleIntent writes the target customer id here when the intent's token names a
            // different accessible system; it stays -1 otherwise.
            MutableInt systemId = new MutableInt(-1);
            boolean shouldSwitchSystem = handleIntent(intent, systemId);

            // The passcode decision is stored so onStart skips the initial refresh and dialogs are
            // held back while the passcode screen is due.
            mLaunchingPasscodeActivity = shouldLaunchPasscodeActivity();

            // Before switching, the intent's dashboard flag is set to false so that, when the
            // switch completes and handleIntent runs on it again, the dashboard is set up to make
            // its own request. The listener is registered here because onStart has not run yet.
            if (shouldSwitchSystem) {
                intent.putExtra(DASHBOARD_REQUEST_WAS_MADE_KEY, false);
                mSystemSwitcher.registerSystemChangedListener(mSystemChangedListener);
                switchSystemFromIntent(systemId.getValue(), intent, SwitchingSystemFrom.APP_ACTION);
            }
        }
    }

    private void executePendingTransactions() {
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Waits for the first layout in which the toolbar has a height, then sizes the logo to 60% of
     * it; a 56 px toolbar gives round(33.6) = 34 px. The listener removes itself, so this runs
     * once.
     */
    private void registerGlobalLayoutCallback() {
        if (mToolBar != null) {
            mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mToolBar.getHeight() > 0) { // Wait until the toolbar has a height
                        if (mBrandingImageView != null) {
                            mBrandingImageView.getLayoutParams().height = Math.round(mToolBar.getHeight() * .6f);
                            final Drawable drawable = mBrandingImageView.getDrawable();
                            if (drawable != null) {
                                // The logo drawable is treated as a BitmapDrawable;
                                // createResizedBitmap enlarges the bitmap only if it is shorter
                                // than the new height.
                                mBrandingImageView.setImageBitmap(
                                        createResizedBitmap(((BitmapDrawable) drawable).getBitmap(),
                                                mBrandingImageView.getLayoutParams().height));
                            }
                        }
                        mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    private void restoreShortcuts() {
        getApplicationInstance().restoreShortcuts();
    }

    /**
     * Sets up either the sliding drawers or the fixed columns of the tablet landscape layout.
     */
    private void setupDrawersOrTablet() {
        // On phones an ActionBarDrawerToggle drives the hamburger and back icon and passes each
        // drawer event on to the active content fragment and, on close, to the menu fragment.
        if (!mTabletLandscapeMode) {
            // Set up the toggle and start off showing it
            //@formatter:off
            mDrawerToggle =
                    new ActionBarDrawerToggle(
                            this,
                            mDrawerLayout,
                            R.string.drawer_open,
                            R.string.drawer_close) {

                        /** Called when a drawer has settled in a completely open state. */
                        @Override
                        public void onDrawerOpened(View view) {
                            // History is refreshed only when the history drawer itself opened and
                            // the device is online; opening the menu does not touch history.
                            if ((view == mDrawerHist) && Connectivity.isConnected(MainActivity.this)) {
                                refreshHistoryIfNecessary();
                            }

                            final AlarmFragment activeContentFragment = getActiveContentFragment();
                            if (activeContentFragment != null) {
                                activeContentFragment.onDrawerOpened(view);
                            }
                        }

                        /** Called when a drawer has settled in a completely closed state. */
                        @Override
                        public void onDrawerClosed(View view) {
                            // Collapses the customer list and the history filters on close; a
                            // missing pane or a pane holding another fragment type is logged
                            // instead of thrown.
                            try {
                                getMenuFragment().hideCustomerList(false);
                                getHistoryFragment().hideHistoryFilters(false);
                            } catch (ClassCastException e) {
                                BaseLogger
                                        .w(e, "One or both sliding menus contained an invalid fragment");
                            } catch (NullPointerException e) {
                                BaseLogger.w(e, "No fragment found in one or both sliding menu panes");
                            }

                            // A customer change chosen in the menu is applied here, once the
                            // drawer has closed, through the application's customer-changed flag.
                            refreshDashboardIfNecessary();

                            // Sends drawerClosed call to the currently active fragment
                            final AlarmFragment fragment = getActiveContentFragment();
                            if (fragment != null) {
                                fragment.onDrawerClosed(view);
                            }

                            final MenuFragment menuFragment = getMenuFragment();
                            if(menuFragment != null) {
                                menuFragment.onDrawerClosed();
                            }
                        }

                        @Override
                        public void onDrawerStateChanged(final int newState) {
                            // Starting a drag cancels any pull-to-refresh in progress on the
                            // content fragment before the fragment hears of the state change.
                            if (newState == DrawerLayout.STATE_DRAGGING && getActiveContentFragment() != null) {
                                getActiveContentFragment().clearRefreshing();
                            }
                            mDrawerMoving = newState != DrawerLayout.STATE_IDLE;

                            // Sends drawerStateChanged call to the currently active fragment
                            final AlarmFragment fragment = getActiveContentFragment();
                            if (fragment != null) {
                                fragment.onDrawerStateChanged(newState);
                            }
                        }

                        /**
                         *  When a drawer slides, shows the toggle as a back arrow if the active fragment wants one
                         */
                        @Override
                        public void onDrawerSlide(final View drawer, float slideOffset) {
                            // A null drawer comes from animateActionBar and onCreate, and its
                            // offset is applied as given; a real drawer's slide is reduced to 0 or
                            // 1, so dragging a drawer never morphs the icon part way.
                            if(drawer == null) {
                                super.onDrawerSlide(drawer, slideOffset);
                            } else {
                                final AlarmFragment activeContentFragment = getActiveContentFragment();
                                //Pass the slide offset based on if the current fragment shows the back arrow at all.
                                // If it does not, pass 0, which won't do anything
                                super.onDrawerSlide(drawer,(activeContentFragment != null
                                        && activeContentFragment.showBackArrow()) ? 1 : 0);
                            }
                        }
                    };
            //@formatter:on

            // Set hamburger drawable toggle
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // syncState makes the indicator match the drawers' current open or closed state after
            // the listener is attached.
            mDrawerToggle.syncState();
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, GravityCompat.START);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, GravityCompat.END);
            mDrawerLayout.setScrimColor(getResources().getColor(R.color.scrim_color));

            // On phones the keyboard listener watches the drawer layout.
            mDrawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        } else {
            // Tablet landscape has no drawer toggle, so the navigation icon is removed from the
            // toolbar.
            mToolBar.setNavigationIcon(null);

            DisplayMetrics display = getResources().getDisplayMetrics();
            int displayWidth = display.widthPixels;

            // Columns are resized to 30% of the screen width only when that is narrower than 320
            // dp; otherwise the layout's own widths stay. At 1280 px and density 2, 384 < 640, so
            // both columns become 384 px; at 2560 px, 768 > 640 and nothing changes.
            int finalColumnWidth = Math.round(displayWidth * 0.3f);
            final int minPixels = Math.round(display.density * 320);
            if (minPixels > finalColumnWidth) {
                ViewGroup.LayoutParams fixedWidthParams = mDrawerMenu.getLayoutParams();
                fixedWidthParams.width = finalColumnWidth;
                mDrawerMenu.setLayoutParams(fixedWidthParams);

                // Inside this narrow-screen branch, history without permission is hidden instead
                // of resized.
                if (hasHistoryPermission()) {
                    fixedWidthParams = mDrawerHist.getLayoutParams();
                    fixedWidthParams.width = finalColumnWidth;
                    mDrawerHist.setLayoutParams(fixedWidthParams);
                } else {
                    //No history permission means we need to make history disappear for now
                    mDrawerHist.setVisibility(View.GONE);
                }
            }
            mTabletLandscapeLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Every history decision here, including drawer lock, refresh, toggle, icon alpha and the
     * tablet column, goes through this check against the currently selected system.
     */
    private boolean hasHistoryPermission() {
        return mMultiSystemAccessManager.hasSufficientPermissions(new EventHistoryPermissionsChecker());
    }

    @Override
    public HistoryFragment getHistoryFragment() {
        // Casts whatever fragment sits in the history pane; callers check the result for null.
        return (HistoryFragment) getFragmentById(R.id.fragment_history);
    }

    /**
     * Brings the history drawer into view; in tablet landscape the history is always shown and is
     * refreshed instead.
     */
    @Override
    public void showHistory() {
        // On phones a history drawer that is already open is left open, since toggleHistory would
        // close it.
        if (mTabletLandscapeMode || !mDrawerLayout.isDrawerOpen(mDrawerHist)) {
            toggleHistory();
        }
    }

    /**
     * The history's time frame goes back to its default, the last 25 events.
     */
    @Override
    public void clearDateRange() {
        HistoryFragment.setHistoryFilters(this, Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue()), null);
    }

    /**
     * The history filters by one event type at a time, so the first type given is kept.
     */
    @Override
    public void saveEventTypes(Set<Integer> eventTypes) {
        // An empty set leaves the current filters unchanged.
        if (!eventTypes.isEmpty()) {
            HistoryFragment.setHistoryFilters(this, null, Integer.toString(eventTypes.iterator().next()));
        }
    }

    /**
     * Logs and returns when the history pane holds no fragment.
     */
    private void refreshHistoryIfNecessary() {
        HistoryFragment historyFragment = getHistoryFragment();
        if (historyFragment == null) {
            BaseLogger.w("Failed to retrieve HistoryFragment while attempting to refresh");
            return;
        }
        refreshHistoryIfNecessary(historyFragment, false);
    }

    /**
     * Does nothing without history permission; with displaySpinner the list is cleared and a
     * spinner shown first, used on an explicit retry or after a system change.
     */
    private void refreshHistoryIfNecessary(final HistoryFragment historyFragment, final boolean displaySpinner) {
        if (hasHistoryPermission()) {
            if (displaySpinner) {
                historyFragment.clearAndDisplayLoadingSpinner();
            }
            historyFragment.doRefresh();
        }
    }

    private MenuFragment getMenuFragment() {
        return (MenuFragment) getFragmentById(R.id.fragment_menu);
    }

    /**
     * With replaceFragments true, after a system change, existing menu and history fragments are
     * told onSystemChanged and kept, and only missing ones are created. With false, new ones are
     * placed without looking at what is there.
     */
    private void setupMenuAndHistory(final boolean replaceFragments) {
        boolean shouldAddMenu = true;
        boolean shouldAddHistory = true;

        if (replaceFragments) {
            final MenuFragment menuFragment = getMenuFragment();
            if (menuFragment != null) {
                menuFragment.onSystemChanged(null);
                shouldAddMenu = false;
            }

            final HistoryFragment historyFragment = getHistoryFragment();
            if (historyFragment != null) {
                historyFragment.onSystemChanged(null);
                shouldAddHistory = false;
                if (isTabletLandscapeMode()) {
                    refreshHistoryIfNecessary(historyFragment, true);
                }
            }
        }

        if (shouldAddMenu) {
            // The menu's first flag is true unless bottom navigation is active; the last says
            // whether system groups may be shown.
            replaceFragment(MenuFragment.Companion.newInstance(!Utils.isBottomNavActive(), false,
                    mMultiSystemAccessManager.canShowSystemGroups()), R.id.fragment_menu, false, replaceFragments);
        }

        boolean systemGroupIsSelected = mMultiSystemAccessManager.isSystemGroupSelected();
        // Test for system group needs to be here to handle going from system group to regular system
        if (shouldAddHistory && !systemGroupIsSelected) {
            replaceFragment(new HistoryFragment(), R.id.fragment_history, false,
                    replaceFragments);
        }

        // A selected system group hides the history pane; updateDrawers sets its visibility again
        // the next time it runs for a fragment.
        if (systemGroupIsSelected) {
            mDrawerHist.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the appropriate dashboard/front fragment
     *
     * @param dashboardRequestWasMade Whether or not a dashboard request has already been made for us
     */
    private void setupDashboard(final boolean dashboardRequestWasMade) {
        // A selected system group gets its web summary as the root screen, and a single system
        // gets the native dashboard.
        if (mMultiSystemAccessManager.isSystemGroupSelected()) {
            showSystemGroupDashboard();
        } else {
            setupSingleSystemDashboard(dashboardRequestWasMade);
        }
    }

    private void setupSingleSystemDashboard(final boolean dashboardRequestWasMade) {
        // The dashboard becomes the root screen: attached when the container is empty and replaced
        // otherwise, in both cases without a back stack entry.
        final AlarmFragment bottomFragment = getBottomFragment(dashboardRequestWasMade);
        final Fragment existingFragment = getFragmentById(R.id.fragment_container);

        if (existingFragment == null) {
            attachFragment(bottomFragment, false, false);
        } else {
            replaceFragment(bottomFragment, false, true);
        }
    }

    /**
     * With clearBackStack false the page is pushed on the back stack, so back returns to the
     * previous screen; with true the back stack is emptied and the page becomes the root. The
     * history action item is hidden either way.
     */
    private void showWebView(final AlarmFragment fragment, final boolean clearBackStack) {
        if (!clearBackStack) {
            attachFragment(fragment, true, true);
        } else {
            clearBackStackImmediate(false);

            final Fragment existingFragment = getFragmentById(R.id.fragment_container);

            if (existingFragment == null) {
                attachFragment(fragment, false, false);
            } else {
                replaceFragment(fragment, false, true);
            }
        }

        if (mHistoryItem != null) {
            mHistoryItem.setVisible(false);
        }
    }

    /**
     * Root screen for a selected system group; the showSystemGroup methods below differ only in
     * page, title and whether the page becomes the root (true) or is stacked on top (false).
     */
    public void showSystemGroupDashboard() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_SUMMARY,
                        R.string.system_group_menu_summary,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                true
        );
    }

    public void showSystemGroupThermostatsView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_THERMOSTATS,
                        R.string.system_group_menu_thermostats,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupReportsView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_REPORTS,
                        R.string.system_group_menu_reports,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupUserAccessView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_USER_ACCESS,
                        R.string.system_group_menu_user_access,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupOverviewView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_LOCATIONS_OVERVIEW,
                        R.string.system_group_menu_overview,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                true
        );
    }

    public void showSystemGroupSummaryView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_SUMMARY,
                        R.string.system_group_menu_summary,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                true
        );
    }

    public void showSystemGroupFleetView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_FLEET,
                        R.string.system_group_menu_fleet,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupPersonalSafetyView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_PERSONAL_SAFETY,
                        R.string.system_group_menu_personal_safety,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupDeviceAccessView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_DEVICE_ACCESS,
                        R.string.system_group_menu_device_access,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                true
        );
    }

    public void showSystemGroupOccupancyView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_OCCUPANCY,
                        R.string.system_group_menu_occupancy,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                true
        );
    }

    public void showSystemGroupTemperaturesView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_TEMPERATURES,
                        R.string.system_group_menu_temperatures,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupVideoView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_VIDEO,
                        R.string.system_group_menu_video,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupUsersView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_USERS,
                        R.string.system_group_menu_users,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupLoginInfoView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_LOGIN_INFORMATION,
                        R.string.system_group_menu_login_information,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupContactSupportView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_CONTACT_SUPPORT,
                        R.string.system_group_menu_contact_support,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupIdentityProviderSetup() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_IDENTITY_PROVIDER_SETUP,
                        R.string.identity_provider_screen_title,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    public void showSystemGroupRestrictedAccessView() {
        showWebView(
                EmberWebViewFragment.newSystemGroupInstance(
                        WebViewItemEnum.SYSTEM_GROUP_RESTRICTED_ACCESS,
                        R.string.system_group_menu_restricted_access,
                        mMultiSystemAccessManager.getSelectedSystemGroupId()
                ),
                false
        );
    }

    /**
     * The menu asks for the group's menu and then shows the group's dashboard.
     */
    @Override
    public void switchSystemGroup(int groupId) {
        // Nothing happens while the menu pane holds no menu fragment.
        final MenuFragment menuFragment = getMenuFragment();
        if (menuFragment != null) {
            menuFragment.switchSystemGroup(groupId);
        }
    }

    @Override
    public void collapseSpinnerSwipeView(boolean animate) {
        // Null until refreshBranding has found the view in the toolbar.
        if (mSpinnerSwipeView != null) {
            mSpinnerSwipeView.collapse();
        }
    }

    public void hideMenu() {
        // Skipped in tablet landscape, while a drawer is moving, and when the menu is already
        // closed.
        if (!mTabletLandscapeMode && !mDrawerMoving && mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
            mDrawerLayout.closeDrawer(mDrawerMenu);
        }
    }

    private AlarmFragment getBottomFragment(final boolean dashboardRequestWasMade) {
        Intent launchIntent = getIntent();
        // A missing intent counts as action -1. Action 20 pre-opens the issues card footer through
        // mFootersStates before the dashboard is created; the dashboard fragment is returned in
        // every case.
        int activityToLaunch = launchIntent != null ? launchIntent.getIntExtra(ACTIVITY_TO_LAUNCH, -1) : -1;

        // If we need to launch into one of the trouble cards, set that to be shown before launching dashboard
        if (activityToLaunch == 20) {
            setFooterOpen(CardIssuesFragment.class, true);
        }

        return DashboardFragment.newInstance(dashboardRequestWasMade);
    }

    /**
     * Dispatches the integer action from the launch intent to a screen or activity, each behind
     * its own permission check; numbers not listed fall through to handleNewActivityAction.
     */
    private void handleActivityAction(Intent launchIntent, int activityToLaunch, String customerToken) {
        // A notification id in the extras is cancelled first; a failure to cancel is only logged
        // and does not stop the action.
        if (launchIntent.hasExtra("EXTRA_UNIQUE_ID")) {
            // If there is an extra id for the notification cancel it.
            if (!NotificationUtils.cancelNotificationWithId(
                    launchIntent.getIntExtra("EXTRA_UNIQUE_ID", 0))) {
                BaseLogger.w("Actionable notification with action " + launchIntent
                        .getIntExtra(ACTIVITY_TO_LAUNCH, -1) + " could not be cancelled.");
            }
        }

        switch(activityToLaunch){
            case 2:
                // Screens behind a write permission fall back to opening unfiltered history when
                // the permission is missing, instead of showing a toast.
                attachFragmentIfWritePermission(SecurityFragment.newInstance(launchIntent.getExtras()), PermissionEnum.REMOTE_ARMING, customerToken);
                break;

            case 3:
                // The extras are tagged with the shortcut source and details before they are
                // copied into the fullscreen activity's intent.
                launchIntent.putExtra("EVENT_SOURCE", "App Shortcut");
                launchIntent.putExtra("SHORTCUT_DETAILS", new VideoShortcutDetails(launchIntent));
                startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(
                        this, new LandscapeFullscreenActivity.ShortcutsLazyFragmentInitializer(), launchIntent.getExtras(), true, false));
                break;

            case 4:
                // Missing name or date extras arrive as null, and a missing timestamp or
                // correlated id as 0.
                attachFragment(ImageSensorDetailsFragmentMvp.newInstance(
                        launchIntent.getStringExtra("EXTRA_SENSOR_NAME"),
                        launchIntent.getStringExtra("EXTRA_DATE"),
                        launchIntent.getLongExtra("EXTRA_TIMESTAMP", 0L),
                        launchIntent.getLongExtra("EXTRA_CORRELATED_ID", 0L),
                        getApplicationContext()), true, true);
                break;

            case 8:
                showGenericFragmentDialog(R.string.no_access_to_customer);
                break;

            case 1:
                launchHistory(customerToken);
                break;

            case 10:
                // Without doorbell write permission this falls back to history; with it, the
                // stream activity starts with the device id from the intent, -1 when absent.
                if (!mMultiSystemAccessManager.hasWritePermissions(PermissionEnum.USE_DOORBELL_CAMERA)) {
                    launchHistory(customerToken);
                } else {
                    AlarmLogger.r(String.format("APPS-25489 Doorbell activity should have launched from Login activity not from here. Stacktrace = %s",
                            Arrays.toString(Thread.currentThread().getStackTrace())));

                    startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(this,
                            launchIntent.getIntExtra("EXTRA_DEVICE_ID", -1),
                            "Actionable Notification"));
                }
                break;

            case 6:
                attachFragmentIfWritePermission(GarageDoorsFragmentV2.newInstance(launchIntent.getExtras()), PermissionEnum.GARAGE_DOORS, customerToken);
                break;

            case 7:
                attachFragmentIfWritePermission(LocksFragmentV2.newInstance(launchIntent.getExtras()), PermissionEnum.LOCKS_IN_APP, customerToken);
                break;

            case 41:
                attachFragmentIfWritePermission(GatesFragment.Companion.newInstance(launchIntent.getExtras()), PermissionEnum.GATES_IN_APP, customerToken);
                break;

            // Screens behind permission checkers show the given toast when no checker passes;
            // otherwise the back stack is cleared and the screen attached.
            case 29:
                attachFragmentIfSufficientPermissions(
                        new ShadesFragment(),
                        new ShadesPermissionsChecker(),
                        R.string.shades_no_permission
                );
                break;

            // handleAppLinkAction ends in the same permission-gated attach as
            // attachFragmentIfSufficientPermissions.
            case 12:
                handleAppLinkAction(new PushSettingsFragment(), new FCMPermissionsChecker(), R.string.push_insufficient_permissions);
                break;

            case 11:
                // ACTION_ID and ACTION_TYPE default to -1 when missing.
                attachFragment(WebViewNotificationFragment.newInstance(
                        launchIntent.getIntExtra("ACTION_ID", -1),
                        launchIntent.getIntExtra("ACTION_TYPE", -1),
                        launchIntent.getStringExtra("EXTRA_JSON_PAYLOAD")), true, true);
                break;

            case 5:
                attachFragment(new PowerOutageMapFragment(), true, true);
                break;

            case 9:
                // The JSON payload is copied into the fragment's arguments; a missing payload is
                // stored as null.
                Fragment webViewAberrationEngineFragment = new WebViewAberrationEngineFragment();
                final String jsonPayload = launchIntent.getStringExtra("EXTRA_JSON_PAYLOAD");
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_JSON_PAYLOAD", jsonPayload);
                webViewAberrationEngineFragment.setArguments(bundle);
                attachFragment(webViewAberrationEngineFragment, true, true);
                break;

            case 13:
                // With neither a clip id nor a correlated id (both -1) the video screen opens on
                // its saved clips under the video checker; otherwise one clip plays, using the
                // clip id with a deep-link label if set, else the correlated id with a
                // notification label. Clip id 7 and correlated id 9 play clip 7.
                long videoClipId = launchIntent.getLongExtra("EXTRA_VIDEO_CLIP_ID", -1);
                long correlatedId = launchIntent.getLongExtra("EXTRA_CORRELATED_ID", -1);
                PermissionsChecker checker;
                AlarmFragment fragmentToLaunch;
                if (videoClipId == -1 && correlatedId == -1) {
                    checker = new VideoPermissionsChecker();
                    fragmentToLaunch = VideoFragmentMvp.newInstanceWithDefaultSavedClips();
                } else {
                    checker = new SavedClipsHistoryPermissionsChecker();
                    Pair<long[], String> idsWithTrackingLabel = videoClipId != -1 ?
                            new Pair<>(new long[]{videoClipId}, "Deep Link") :
                            new Pair<>(new long[]{correlatedId}, "Actionable Notification");
                    fragmentToLaunch = SavedClipExoPlaybackFragment.newInstance(
                            idsWithTrackingLabel.first,
                            true,
                            idsWithTrackingLabel.second);
                }
                // Both branches reach the same permission-gated attach; the customer token only
                // picks which wrapper is called.
                if (BaseStringUtils.isNullOrEmpty(customerToken)) {
                    attachFragmentIfSufficientPermissions(fragmentToLaunch, checker,
                            R.string.streaming_insufficient_permissions);
                } else {
                    handleAppLinkAction(fragmentToLaunch, checker,
                            R.string.streaming_insufficient_permissions);
                }
                break;

            // Actions 17 and 18 start live video with sound on and muted respectively, the same
            // calls the launch action type makes in handleIntent.
            case 17:
                startLiveVideoActivityIfSufficientPermissions(launchIntent, R.string.streaming_insufficient_permissions, true);
                break;

            case 18:
                startLiveVideoActivityIfSufficientPermissions(launchIntent, R.string.streaming_insufficient_permissions, false);
                break;

            case 16:
                // Only doorbell-type cameras are offered to the installation flow.
                ArrayList<Integer> cameras = new ArrayList<>();
                cameras.add(VideoDeviceTypeEnum.DOORBELL.getValue());
                attachFragmentIfSufficientPermissions(
                        CameraInstallationsLaunchFragment.newInstance(cameras, false, null),
                        new DoorbellPermissionsChecker(), R.string.login_dialog_insufficient_permissions_login_again);
                break;

            case 30:
                attachFragmentIfSufficientPermissions(
                        CameraInstallationsLaunchFragment.newInstance(launchIntent.getStringExtra("CAMERA_MODEL")),
                        new RegisterVideoCameraInAppPermissionsChecker(),
                        R.string.video_install_wizard_no_permission);
                break;

            case 39:
                // Without intercom write permission this falls back to history; otherwise the
                // stream activity opens with the device id and call id from the intent.
                if (!mMultiSystemAccessManager.hasSufficientPermissions(new IntercomWritePermissionsChecker())) {
                    launchHistory(customerToken);
                } else {
                    int btDoorbellId = launchIntent.getIntExtra("EXTRA_DEVICE_ID", -1);
                    String callGuid = launchIntent.getStringExtra("EXTRA_CALL_GUID");
                    startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(this, btDoorbellId,
                            "Actionable Notification", LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL.getValue(),
                            callGuid));
                }
                break;

            case 14:
                attachFragment(new LightsFragment(), true, true);
                break;

            case 15:
                attachFragment(ThermostatsFragment.newInstance(launchIntent.getExtras()), true, true);
                break;

            case 19:
                handleAppLinkAction(ActionSetsFragment.newInstance(true),
                        new EditActionSetPermissionsChecker(), R.string.scenes_no_edit_permission);
                break;

            // Opens the video screen with a flag asking it to show its rules.
            case 28:
                Bundle args = new Bundle();
                args.putBoolean("EXTRA_LAUNCH_VIDEO_RULES", true);
                attachFragmentIfSufficientPermissions(VideoFragmentMvp.newInstance(args),
                        new ViewVideoRulesPermissionChecker(), R.string.video_rules_no_permission);
                break;

            case 23:
                handleAppLinkAction(EmberWebViewFragment.newInstance(WebViewItemEnum.REPORT,
                        R.string.menu_commercial_reports), new ReportPermissionsChecker(),
                        R.string.commercial_reports_no_permission);
                break;

            case 27:
                // The thermostat screen is told to show its HVAC dashboard and preselect the
                // device from the intent, -1 when missing.
                int deviceId = launchIntent.getIntExtra("EXTRA_DEVICE_ID", -1);
                ThermostatsFragment thermostatsFragment = new ThermostatsFragment();
                Bundle thermostatBundle = new Bundle();
                thermostatBundle.putBoolean("EXTRA_LAUNCH_HVAC_DASHBOARD", true);
                thermostatBundle.putInt("EXTRA_SELECT_THERMOSTAT_ID", deviceId);
                thermostatsFragment.setArguments(thermostatBundle);
                attachFragmentIfSufficientPermissions(thermostatsFragment, new HvacDashboardPermissionsChecker(),
                        R.string.system_performance_no_permission);
                break;

            case 22:
                // Either refer-a-friend checker is enough to open the page.
                ArrayList<PermissionsChecker> permissionsCheckers = new ArrayList<>();
                permissionsCheckers.add(new CCReferAFriendPermissionsChecker());
                permissionsCheckers.add(new DealerBasedReferAFriendPermissionsChecker());
                handleAppLinkAction(WebViewBasicFragment.newInstance(WebViewItemEnum.CC_REFER_A_FRIEND,
                                R.string.menu_cc_refer_a_friend), permissionsCheckers,
                        R.string.refer_a_friend_no_permission);
                break;

            case 24:
                handleAppLinkAction(WebViewBasicFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL,
                        R.string.my_dealer_title), new MyDealerPortalPermissionsChecker(),
                        R.string.my_account_no_permission);
                break;

            // Actions 25 and 26 open the same service request page through the two wrappers.
            case 25:
                handleAppLinkAction(EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_SERVICE_REQUEST,
                        R.string.request_service), new ServiceRequestPermissionsChecker(),
                        R.string.service_requests_no_permission);
                break;

            case 26:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_SERVICE_REQUEST,
                                R.string.request_service),
                        new ServiceRequestPermissionsChecker(),
                        R.string.service_requests_no_permission);
                break;

            default:
                // Numbers without a case here, including -1, are passed on;
                // handleNewActivityAction ignores any it also lacks, so an unknown action leaves
                // only the dashboard.
                handleNewActivityAction(activityToLaunch);
                break;
        }
    }


    /**
     * Second dispatch table; these cases read their extras from the activity's current intent via
     * getIntent().
     */
    private void handleNewActivityAction(int activityToLaunch) {
        switch (activityToLaunch) {
            case 31:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.LOGIN_INFORMATION, R.string.menu_login_information_web),
                        new LoginInformationWebViewPermissionsChecker(), R.string.login_information_no_permission);
                break;

            case 35:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.ADD_DEVICE, R.string.add_devices),
                        new AddDeviceWebViewPermissionsChecker(), R.string.add_devices_no_permissions);
                break;

            case 32:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.USERS_MANAGEMENT, R.string.menu_users_management_web),
                        new UsersManagementWebViewPermissionsChecker(), R.string.users_no_permission);
                break;

            case 33:
                attachFragmentIfSufficientPermissions(BillingSummaryFragment.newInstance(new Bundle()),
                        new BillingViewBillingHistoryPermissionsChecker(), R.string.billing_no_permission);
                break;

            case 34:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.PASSWORD, R.string.password),
                        new PasswordWebViewPermissionsChecker(), R.string.password_no_permission);
                break;

            case 36:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.DEVICE_REQUEST, getIntent().getStringExtra("verificationCode"), R.string.menu_device_request),
                        new LoginInformationWebViewPermissionsChecker(), R.string.login_information_no_permission);
                break;

            case 37:
                // The device extra falls back to the string "1:0" when absent.
                attachFragmentIfSufficientPermissions(
                        CarsFragment.newInstance(BundleUtils.getString(getIntent().getExtras(), "Device", "1:0"), false),
                        new CarsPermissionChecker(), R.string.car_settings_no_permission);
                break;

            case 38:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.ADD_CAR_CONNECTOR, getIntent().getStringExtra("Model"), R.string.menu_add_device_web),
                        new AddCarConnectorPermissionChecker(), R.string.car_add_car_connector_no_permission);
                break;

            case 40:
                attachFragmentIfSufficientPermissions(
                        EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_TWO_FACTOR_AUTHENTICATION, R.string.two_factor_authentication),
                        new TwoFactorAuthenticationWebViewPermissionsChecker(), R.string.password_no_two_factor_authentication);
                break;
        }
    }

    /**
     * Returns true only when the intent's customer token names another accessible system and the
     * intent has not already come back from a switch; customerId then holds that system and
     * nothing else is done yet. Otherwise it may offer the system-choice dialog, or sets up the
     * dashboard and runs the intent's action, and returns false.
     */
    private boolean handleIntent(final Intent launchIntent, final MutableInt customerId) {
        final String customerToken = launchIntent.getStringExtra("EXTRA_CUSTOMER_TOKEN");
        if (shouldChangeToCustomerWithToken(launchIntent, customerId, customerToken)) {
            return true;
        } else if (BundleUtils.getAndRemoveBoolean(launchIntent.getExtras(),
                        "EXTRA_SHOW_SYSTEM_CHANGE_DIALOG") && mMultiSystemAccessManager.multipleSystemsAvailable()) {
            // The system-choice dialog is offered only when the intent asks for it and more than
            // one system exists. The extra is removed from the intent too, since getExtras returns
            // a copy; the intent travels in the dialog's arguments so onDialogFinished can handle
            // it after the choice.
            launchIntent.removeExtra("EXTRA_SHOW_SYSTEM_CHANGE_DIALOG");

            int selectedCustomerPosition = mMultiSystemAccessManager.getSelectedCustomerPosition();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putParcelable("KEY_SWITCHING_SYSTEM_INTENT", launchIntent);
            // Request code 6, not cancelable, with the current system preselected.
            AlarmDialogFragmentNew systemChangeDialogFragment = (AlarmDialogFragmentNew) new AlarmDialogFragmentNew.Builder(this, 6)
                    .title(R.string.shortcuts_select_system)
                    .singleChoiceItems(new ArrayList<>(mMultiSystemAccessManager.getAvailableSystemsUnitDescriptions()))
                    .setSelectedSingleChoiceItem(selectedCustomerPosition)
                    .positiveButton(R.string.tutorial_next)
                    .cancelable(false)
                    .extraArgs(fragmentArgs)
                    .build();

            showFragmentDialog(systemChangeDialogFragment);

            // The system change is handled once the user picks a system in the dialog
            return false;
        } else {
            // A missing flag counts as the request already made, so only an intent that sets it to
            // false leads the dashboard to request data itself.
            mHasPerformedInitialRequest = launchIntent.getBooleanExtra(DASHBOARD_REQUEST_WAS_MADE_KEY, true);
            mHasPerformedInitialHistoryRequest = launchIntent.getBooleanExtra(HAS_PERFORMED_INITIAL_HISTORY_REQUEST_KEY,
                    false);

            // Check if we are returning from a new customer selection to refresh fragments
            if (launchIntent.getBooleanExtra("EXTRA_CUSTOMER_CHANGED", false)) {
                // Returning with a changed customer clears caches and refreshes branding before
                // the dashboard is set up.
                switchedSystem(true);
            }

            setupDashboard(mHasPerformedInitialRequest);
            //Will check permissions and handle appropriately
            int activityToLaunch = launchIntent.getIntExtra(ACTIVITY_TO_LAUNCH, -1);
            // The launch action type decides live video first; any other type, including NOT_SET,
            // goes on to the integer action.
            switch(LaunchActionTypeEnum.fromInt(launchIntent.getIntExtra("LAUNCH_ACTION_TYPE", LaunchActionTypeEnum.NOT_SET.getValue()))) {
                case LAUNCH_LIVE_VIDEO_WITH_SOUND:
                    startLiveVideoActivityIfSufficientPermissions(launchIntent, R.string.streaming_insufficient_permissions, true);
                    break;
                case LAUNCH_LIVE_VIDEO_MUTED:
                    startLiveVideoActivityIfSufficientPermissions(launchIntent, R.string.streaming_insufficient_permissions, false);
                    break;
                default:
                    handleActivityAction(launchIntent, activityToLaunch, customerToken);
            }
        }

        // Reached only through the plain branch; the switch and dialog branches return earlier and
        // reach this when the intent is handled again.
        handleIntentPostAction(launchIntent);
        return false;
    }

    private void handleIntentPostAction(final Intent launchIntent) {
        // The push prompt needs event-notification permission and the absence of new-user-setup
        // permission, both checked against one permissions manager.
        final boolean shouldShowPushDialog = mMultiSystemAccessManager.execWithPermissionsManager(
                permissionsManager -> new EventNotificationsPermissionsChecker()
                        .hasSufficientPermissions(permissionsManager)
                        && !new NewUserSetupPermissionChecker().hasSufficientPermissions(permissionsManager));


        // Prompt user to turn on push if necessary
        if (launchIntent.getBooleanExtra(EXTRA_SHOW_TURN_ON_PUSH_DIALOG, false) && shouldShowPushDialog) {
            showFragmentDialog(createTurnOnPushDialog());
        }

        // The tutorial takes precedence over what's new; each flag is reset on the intent after
        // use so a re-handled intent does not repeat it, and the tutorial starts only if session
        // info has not recorded it as completed.
        if (launchIntent.getBooleanExtra(SHOW_TUTORIAL_KEY, false)) {
            launchIntent.putExtra(SHOW_TUTORIAL_KEY, false);
            if (!getApplicationInstance().getSessionInfoAdapter().isFirstTimeTutorialCompleted()) {
                startActivity(new Intent(this, TutorialActivity.class));
                getApplicationInstance().getSessionInfoAdapter().setFirstTimeTutorialCompleted(true);
            }
        } else if (launchIntent.getBooleanExtra(SHOW_WHATS_NEW_KEY, false)) {
            launchIntent.putExtra(SHOW_WHATS_NEW_KEY, false);
            showWhatsNewFragmentDialog(false, true);
        }

        // Reset intent for next launch
        launchIntent.putExtra(ACTIVITY_TO_LAUNCH, -1);
        launchIntent.putExtra("EXTRA_CORRELATED_ID", 0L);

        // Location permissions are checked after every intent that reaches this point.
        mLocationPermissionPresenter.checkForMissingLocationPermissions(getApplicationInstance().getGeoServicesAdapter());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered before the restart check, so a switch started during creation can still
        // report back; onStop unregisters it.
        mSystemSwitcher.registerSystemChangedListener(mSystemChangedListener);

        if (mActivityWillRestart) {
            return;
        }

        // Removing before adding leaves exactly one copy of the keyboard listener attached across
        // repeated starts.
        final ViewGroup globalLayout = getCurrentGlobalViewGroup();
        if (globalLayout != null) {
            globalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            globalLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        ADCAnalyticsUtils.setUserId(String.valueOf(getCustomerId()));
        getApplicationInstance().addModelDelegate(MainActivity.this);

        registerReceivers();
        // An empty session token undoes the registrations just made and reports the expired
        // session instead of refreshing anything.
        if (BaseStringUtils.isNullOrEmpty(getAlarmApplication().getRequestProcessor().getSessionToken())) {
            getApplicationInstance().removeAlarmDelegate(this);
            getApplicationInstance().removeModelDelegate(this);
            unregisterReceivers();

            // Notify that the session has expired
            notifySessionExpired();
            return;
        }

        // Make dashboard refresh request now that we've registered ourself as a delegate
        if (!mHasPerformedInitialRequest || !mHasPerformedInitialHistoryRequest) {
            // The refresh waits while the passcode screen is due; refreshActiveContentFragment
            // itself checks which of the two initial requests is still missing.
            if (!mLaunchingPasscodeActivity) {
                refreshActiveContentFragment();
            }
        }

        if (mAccessibilityManager != null && mSpinnerSwipeView != null) {
            // Swipe on the toolbar spinner is turned off whenever accessibility turns on, and
            // otherwise follows the active fragment; the listener is removed in onStop.
            mAccessibilityStateChangeListener = enabled -> {
                if (getActiveContentFragment() != null) {
                    mSpinnerSwipeView.setSwipeEnabled(!enabled && getActiveContentFragment().enabledSwipeForSwipeSpinner());
                }
            };
            mAccessibilityManager.addAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mActivityWillRestart) {
            return;
        }

        // A two-factor flow left in progress shows its confirmation dialog again on each resume.
        if (getApplicationInstance().isTfaInProgress()) {
            showFragmentDialog(
                    createTfaConfirmationDialog(
                            getApplicationInstance().getTfaCustomerId(),
                            getApplicationInstance().getTfaInstructions(),
                            getApplicationInstance().canRequestNewTfaCode()
                    )
            );
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only require to check for passcode validation if this app was backgrounded.
        if (getApplicationInstance().isTaskInBackground()) {
            mPasscodeEntered = false;
        }

        // If we have already verified the passcode or we do not need to, continue. Else, verify.
        if (mLaunchingPasscodeActivity || (mLaunchingPasscodeActivity = shouldLaunchPasscodeActivity())) {
            // The assignment inside the condition stores the fresh decision so later checks see
            // it; the passcode screen is started for result with request code 10.
            startActivityForResult(PasscodeLockActivity.getPasscodeActivityIntent(this),
                    10);
        } else {
            registerForUpdateCheck(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistered before the restart check, matching the registration in onStart.
        mSystemSwitcher.unregisterSystemChangedListener();

        if (mActivityWillRestart) {
            return;
        }

        final ViewGroup currentLayout = getCurrentGlobalViewGroup();
        if (currentLayout != null) {
            currentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        getApplicationInstance().removeModelDelegate(this);
        unregisterReceivers();
        if (mAccessibilityStateChangeListener != null && mAccessibilityManager != null) {
            mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        }
        mAccessibilityStateChangeListener = null;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Open drawers are asked to close before the state is saved.
        if (!mActivityWillRestart) {
            if (!mTabletLandscapeMode && mDrawerLayout != null) {
                if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                    mDrawerLayout.closeDrawer(mDrawerMenu);
                }
                if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
                    mDrawerLayout.closeDrawer(mDrawerHist);
                }
            }
        }

        super.onSaveInstanceState(outState);

        // Each value written here is read back at the start of onCreate under the same key.
        outState.putBoolean(LAUNCHING_PASSCODE_KEY, mLaunchingPasscodeActivity);

        outState.putBoolean(PASSCODE_KEY, mPasscodeEntered);

        outState.putInt(DASHBOARD_SCROLL_KEY, mDashboardScrollY);
        outState.putBoolean(HAS_PERFORMED_INITIAL_REQUEST_KEY, mHasPerformedInitialRequest);
        outState.putBoolean(HAS_PERFORMED_INITIAL_HISTORY_REQUEST_KEY, mHasPerformedInitialHistoryRequest);

        outState.putSerializable(EXTRA_FOOTER_STATES, mFootersStates);

        outState.putBoolean(EXTRA_ARROW_SHOWN, mArrowCurrentlyShown);
        outState.putBoolean(EXTRA_HAS_HANDLED_INTENT, mHasHandledIntent);

        outState.putSerializable(EXTRA_SELECTED_DEVICE_INDEXES, mSelectedDeviceItemIndexMap);
        outState.putSerializable(EXTRA_SELECTED_TABBED_FOOTER_INDEXES, mSelectedTabbedFooterIndexes);
    }

    /**
     * Releases the delegates the location presenter registered when it was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationPermissionPresenter != null) {
            mLocationPermissionPresenter.unregisterFromDelegates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only location results go to the presenter; every result still reaches the base class
        // afterwards.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            mLocationPermissionPresenter.onRequestPermissionsResult(getApplicationInstance(), grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void handlePasscodeResultSuccess() {
        // After a successful passcode, dialogs are allowed again and the passcode counts as
        // entered until the app is backgrounded.
        mLaunchingPasscodeActivity = false;
        mPasscodeEntered = true;
    }

    private void registerForUpdateCheck(final boolean register) {
    }

    /**
     * Content fragments go into this container, which setupSingleSystemDashboard and showWebView
     * also query.
     */
    @Override
    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks a configuration change so isConfigurationChanging returns true until the new
        // instance's onCreate resets it.
        mConfigChanging = true;

        return new Object();
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle bundle) {
        //No behavior needed here right now
    }

    /**
     * Performs the initial content and history refreshes if they have not been made yet.
     */
    private void refreshActiveContentFragment() {
        // The content refresh is posted to the UI thread, and the progress indicator is hidden
        // right after the refresh is asked for.
        final AlarmFragment frag = getActiveContentFragment();
        if (frag != null && !mHasPerformedInitialRequest) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    frag.doRefresh();

                    // Remove progress indicator in case the screen doesn't request it
                    hideProgressIndicator();
                }
            });
        }
        // History is fetched here only with permission and either in tablet landscape or when
        // launchHistory asked for it; otherwise it waits until the drawer opens.
        if (!mHasPerformedInitialHistoryRequest) {
            if (hasHistoryPermission() && (isTabletLandscapeMode() || mShouldPerformInitialHistoryRequest)) {
                refreshHistoryIfNecessary();
                mHasPerformedInitialHistoryRequest = true;
                mShouldPerformInitialHistoryRequest = false;
            }
        }

        // Set even when no fragment was present, so the initial content refresh is attempted only
        // once.
        mHasPerformedInitialRequest = true;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(final ViewGroup currentGlobalViewGroup) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // On every layout pass the footer hides while the keyboard is up, and the active
                // fragment is told the keyboard state.
                boolean keyboardShowing = isKeyboardShown(currentGlobalViewGroup);
                mFooter.setVisibility(keyboardShowing ? View.GONE : View.VISIBLE);
                AlarmFragment active = getActiveContentFragment();
                if (active != null) {
                    active.onKeyboardChanged(keyboardShowing);
                }
            }
        };
    }

    /**
     * The drawer layout on phones, the column layout in tablet landscape.
     */
    private ViewGroup getCurrentGlobalViewGroup() {
        return mTabletLandscapeMode ? mTabletLandscapeLayout : mDrawerLayout;
    }

    /**
     * Runs on each menu creation: adds the history item on phones and matches the item and the
     * menu button to the active fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (mActivityWillRestart) {
            return false;
        }

        // Have to delay these calls a layout pass to avoid displaying them incorrectly
        if (!mTabletLandscapeMode) {
            // Create history button
            if ((mHistoryItem == null) && (mSpinnerSwipeView != null)) {
                // Collapses the spinner once on its next layout, only when the history item has
                // not been created yet.
                mSpinnerSwipeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mSpinnerSwipeView.collapse();
                        mSpinnerSwipeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            }

            // Item id 51 is the one onOptionsItemSelected matches to toggle history.
            mHistoryItem =
                    menu.add(Menu.NONE, 51, Menu.NONE, R.string.action_bar_history_text)
                            .setIcon(BrandedDrawables.tintDrawable(getResources(), R.drawable.icn_activity_history_with_inset, R.color.action_bar_icon_color));
            // Without history permission the icon is made fully transparent instead of the item
            // being removed.
            setAlphaOnHistoryItem();
            MenuItemCompat.setShowAsAction(mHistoryItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Hidden while a system group is selected, matching the hidden history pane.
            if (mMultiSystemAccessManager.isSystemGroupSelected()) {
                mHistoryItem.setVisible(false);
            }
        } else {
            if ((mSpinnerSwipeView != null)) {
                // In tablet landscape the spinner's margin is set once, after its next layout.
                mSpinnerSwipeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mSpinnerSwipeView.setMargin();
                        mSpinnerSwipeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            }

        }

        final AlarmFragment activeContentFragment = getActiveContentFragment();
        if (activeContentFragment != null) {
            if (mHistoryItem != null) {
                // The history item is enabled only when the fragment allows the drawers and
                // history is permitted.
                mHistoryItem.setEnabled(activeContentFragment.allowsSlidingMenu() && hasHistoryPermission());
            }

            // Enable or disable the menu button to match what's allowed on the fragment
            final ViewGroup toolbar = mToolBar;
            if (toolbar != null) {
                final View menuButton = toolbar.getChildAt(4);
                if (menuButton != null) {
                    menuButton.setEnabled(activeContentFragment.allowsSlidingMenu() || activeContentFragment.showBackArrow());
                }
            }
        }

        return true;
    }

    /**
     * Catches Back button presses and changes SlidingMenu state accordingly.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (mActivityWillRestart) {
            BaseLogger.w("onKeyDown: Key event dropped because activity is restarting !");
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in this order: an open card overlay, the menu drawer, the history
            // drawer, then the fragment's own handling; each of these steps consumes the key.
            if (mActiveOverlayCard != null && ViewExtensionsKt.isVisible(mActiveOverlayCard.getOverlay())) {
                mActiveOverlayCard.hideOverlay();
                return true;
            }

            if (!mTabletLandscapeMode) {
                if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                    // Close the menu
                    toggleMenu();
                    return true;
                }

                if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
                    // Close the history
                    toggleHistory();
                    return true;
                }
            }

            // getActiveContentFragment is dereferenced directly here and in the menu-key branch.
            if (getActiveContentFragment().handleBackButton()) {
                return true;
            }

            // Since we're going back to the dashboard fragment, clear the results from any fragments before it
            clearFragmentResults();

            // With no back stack, back returns to login
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                BaseLogger.v("Back pressed from passcode fragment or with no back stack, returning to login activity");
                // Request code 104 is passed to the login launcher; the key is still handed to the
                // base class afterwards.
                launchLoginActivity(this, 104);
            }

            mReturningToDashboard = true;
            hideProgressIndicator();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

            // Save this so menu button only has toggle effects, not triggers drawers twice by holding down the button
            if (!mMenuClicked && !mTabletLandscapeMode && getActiveContentFragment().allowsSlidingMenu()) {
                // The menu key closes an open card overlay instead of toggling the menu, and that
                // case does not set the flag.
                if (mActiveOverlayCard != null && ViewExtensionsKt.isVisible(mActiveOverlayCard.getOverlay())) {
                    mActiveOverlayCard.hideOverlay();
                } else {
                    toggleMenu();
                    mMenuClicked = true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the menu key flag when the menu key is released.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (mActivityWillRestart) {
            return super.onKeyUp(keyCode, event);
        }

        if ((keyCode == KeyEvent.KEYCODE_MENU) && mMenuClicked) {
            // Reset flag so menu can be opened again
            mMenuClicked = false;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home is ignored when the base class says a fragment transaction should not be
                // attempted now.
                if(!shouldAttemptFragmentTransaction()) {
                    return false;
                }

                AlarmFragment fragment = getActiveContentFragment();
                if (fragment != null) {
                    // With the back arrow shown, home acts as back unless the fragment handles it;
                    // without the arrow the fragment may still consume the item before the menu
                    // toggles.
                    if (fragment.showBackArrow()) {
                        if(!fragment.handleBackArrow()) {
                            setReturningToDashboard(true);
                            getSupportFragmentManager().popBackStack();
                        }
                        return true;
                    }

                    if(fragment.onOptionsItemSelected(item)){
                        return true;
                    }
                }

                toggleMenu();
                //fall through to history
            }
            case 51: {
                toggleHistory();
            }
        }

        // Only a back-arrow press or a fragment-consumed item returns true; every other path
        // returns false.
        return false;
    }

    @Override
    public void onBackStackChanged() {
        // Prevent the toggle from toggling for non-top level items
        handleActionBarToggleChanged(getActiveContentFragment());

        // Close history if a fragment asked for it in its results
        if ((getFragmentResults() != null) && getFragmentResults()
                .containsKey("cancel_command_frag_close")) {
            toggleHistory();
            clearFragmentResults();
        }
    }

    /**
     * A null fragment is logged and leaves the toggle as it is.
     */
    public void handleActionBarToggleChanged(AlarmFragment fragment) {
        if (fragment == null) {
            BaseLogger.e("Cannot determine whether to show back arrow because passed in fragment was null.");
            return;
        }

        // The arrow animates only when its state changes: 0 to 1 shows it, 1 to 0 hides it, and
        // the flag records the new state.
        final boolean backArrowShown = fragment.showBackArrow();
        if (backArrowShown && !mArrowCurrentlyShown) {
            animateActionBar(0, 1);
            mArrowCurrentlyShown = true;
        } else if (!backArrowShown && mArrowCurrentlyShown) {
            animateActionBar(1, 0);
            mArrowCurrentlyShown = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Dismiss the card overlay when touching outside of it and its container
        if (mActiveOverlayCard != null) {
            // Positions are compared on screen: each view's screen location plus its width and
            // height gives its rectangle, and the raw touch point is tested against both.
            final View visibleOverlay = mActiveOverlayCard.getOverlay();
            final View container = mActiveOverlayCard.getContainer();

            if ((event.getAction() == MotionEvent.ACTION_DOWN) && ViewExtensionsKt.isVisible(visibleOverlay) && (container != null)) {
                final int[] overlayLocation = new int[2];
                final int[] containerLocation = new int[2];
                visibleOverlay.getLocationOnScreen(overlayLocation);
                container.getLocationOnScreen(containerLocation);

                final Rect overlayRect =
                        new Rect(overlayLocation[0],
                                overlayLocation[1],
                                overlayLocation[0] + visibleOverlay.getRight() - visibleOverlay.getLeft(),
                                overlayLocation[1] + visibleOverlay.getBottom() - visibleOverlay.getTop());
                final Rect containerRect =
                        new Rect(containerLocation[0],
                                containerLocation[1],
                                containerLocation[0] + container.getRight() - container.getLeft(),
                                containerLocation[1] + container.getBottom() - container.getTop());

                // Presses inside the overlay or its container go through normally; a press outside
                // both closes the overlay and is consumed. With an overlay at (100,400) sized
                // 300x200, a press at (50,50) outside the container hides it.
                if (!overlayRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (containerRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return super.dispatchTouchEvent(event);
                    } else {
                        mActiveOverlayCard.hideOverlay();
                        return true;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void setActiveOverlayCard(AlarmCardFragment newActiveOverlayCard) {
        mActiveOverlayCard = newActiveOverlayCard;
    }

    /**
     * Resets the screen for a newly selected customer: empties the back stack, hides the current
     * view, keeps or recreates menu and history, optionally rebuilds the dashboard, and clears the
     * customer-changed flag last.
     */
    private void refreshAllFragmentsForCustomerChanged(final boolean refreshDashboard) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackSize = fragmentManager.getBackStackEntryCount();
        if (backStackSize > 0) {
            clearBackStackImmediate(false);
        }

        final Fragment currentFragment = getActiveContentFragment();
        // The old content view is hidden while menu, history and the new dashboard are set up.
        if (currentFragment != null && currentFragment.getView() != null) {
            currentFragment.getView().setVisibility(View.GONE);
        }

        setReturningToDashboard(true);

        // Update Sliding Menu contents, and History
        setupMenuAndHistory(true);

        // Update currently visible fragment
        if (refreshDashboard) {
            // false makes the new dashboard request its own data.
            setupDashboard(false);
        }

        finishChangingCustomer();
    }

    /**
     * Clears the application's customer-changed flag once the fragments have been refreshed.
     */
    private void finishChangingCustomer() {
        getAlarmApplication().setCustomerChanged(false);
    }

    public boolean isReturningToDashboard() {
        return mReturningToDashboard;
    }

    public void setReturningToDashboard(final boolean returningToDashboard) {
        mReturningToDashboard = returningToDashboard;
    }

    public boolean isConfigurationChanging() {
        return mConfigChanging;
    }

    public boolean isTabletLandscapeMode() {
        return mTabletLandscapeMode;
    }

    public void setDashboardScrollY(final int scrollY) {
        mDashboardScrollY = scrollY;
    }

    /**
     * Keyed by canonical class name; 0 is returned when the map or the entry is missing.
     */
    public <T> int getSelectedIndex(final Class<T> selectedObjClass) {
        if (mSelectedDeviceItemIndexMap == null) {
            return 0;
        }
        if (mSelectedDeviceItemIndexMap.get(selectedObjClass.getCanonicalName()) == null) {
            return 0;
        }
        return mSelectedDeviceItemIndexMap.get(selectedObjClass.getCanonicalName());
    }

    public <T> void setSelectedIndex(final Class<T> selectedObjClass, final int selectedIndex) {
        if (mSelectedDeviceItemIndexMap == null) {
            mSelectedDeviceItemIndexMap = new HashMap<>();
        }
        mSelectedDeviceItemIndexMap.put(selectedObjClass.getCanonicalName(), selectedIndex);
    }

    /**
     * Finds the toolbar's branding views once and keeps them, then shows the header logo or,
     * without one, the selected system's name as text, hidden in tablet landscape.
     */
    @Override
    public void refreshBranding() {
        if (getSupportActionBar() != null) {
            if (mBrandingTextView == null) {
                mBrandingTextView = (TextView) mToolBar.findViewById(R.id.branding_text_view);
                mBrandingTextView.setTextColor(getResources().getColor(R.color.action_bar_icon_color));
            }

            if (mBrandingSubtitleTextView == null) {
                mBrandingSubtitleTextView =
                        (TextView) mToolBar.findViewById(R.id.branding_subtitle_text_view);
                mBrandingSubtitleTextView.setTextColor(getResources().getColor(R.color.action_bar_icon_color));
            }

            if (mSpinnerSwipeView == null) {
                mSpinnerSwipeView = (SpinnerSwipeView) mToolBar.findViewById(R.id.spinner_swipe_view);
            }

            if (mBrandingImageView == null) {
                mBrandingImageView = mToolBar.findViewById(R.id.branding_image_view);
                // Sized from the action bar height, which can be 0 before the first layout;
                // registerGlobalLayoutCallback resizes the logo once the toolbar has a height.
                mBrandingImageView.getLayoutParams().height = Math.round(getSupportActionBar().getHeight() * .6f);
            }

            // A null result, from missing or undecodable logo bytes or low memory, selects the
            // text branch.
            Bitmap brandingImageBitmap =
                    createResizedBitmap(getApplicationInstance().getBrandingManager().getHeaderLogo(),
                            mBrandingImageView.getLayoutParams().height);
            if (brandingImageBitmap != null) {
                mBrandingTextView.setVisibility(View.GONE);
                mBrandingSubtitleTextView.setVisibility(View.GONE);
                mBrandingImageView.setVisibility(View.VISIBLE);

                mBrandingImageView.setImageBitmap(brandingImageBitmap);
            } else {
                mBrandingTextView.setVisibility(mTabletLandscapeMode ? View.GONE : View.VISIBLE);
                mBrandingSubtitleTextView.setVisibility(View.GONE);
                mBrandingImageView.setVisibility(View.GONE);
                final String selectedCustomerUnitDescription =
                        mMultiSystemAccessManager.getSelectedCustomerUnitDescription();
                mBrandingTextView.setText(selectedCustomerUnitDescription);
            }

            // Do not display spinner for now
            mSpinnerSwipeView.setVisibility(View.GONE);

        }
    }

    /**
     * Colors the window, action bar and spinner, then the customer button in the menu and the
     * filter button in history when those panes exist.
     */
    public void brandWindow() {
        final BrandingManager brandingManager = getAlarmApplication().getBrandingManager();

        BrandingUtils.brandWindow(this, getWindow(), getSupportActionBar(), mSpinnerSwipeView,
                getResources(), brandingManager);

        if (getMenuFragment() != null) {
            getMenuFragment().refreshCustomerButtonBranding(
                    getAlarmApplication().getBrandingManager().getToolbarColor(),
                    getAlarmApplication().getBrandingManager().getToolbarIconColor());
        }

        if (getHistoryFragment() != null) {
            getHistoryFragment().refreshFilterButtonBranding();
        }
    }

    /**
     * The element list goes straight to the spinner view; the starting position selects the first
     * shown item.
     */
    @Override
    public void updateSpinner(final List<String> mElements, final int startingPosition) {
        mSpinnerSwipeView.setElements(getAlarmApplication(), mElements, startingPosition);
    }

    /**
     * Waits for the spinner's next layout and collapses it only if it is visible; the listener
     * removes itself after one call.
     */
    public void collapseSpinnerSwipeView() {
        mSpinnerSwipeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSpinnerSwipeView.getVisibility() == View.VISIBLE) {
                    mSpinnerSwipeView.collapse();
                }
                mSpinnerSwipeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void reInitAdapterAndUpdateSpinner(final List<String> mElements, final int startingPosition) {
        updateSpinner(mElements, startingPosition);
    }

    @Override
    public void setSpinnerAdapter(final ArrayAdapter adapter) {
        mSpinnerSwipeView.setAdapter(adapter);
    }

    /**
     * Scales the footer logo to 20 dp tall whatever its size: density 3 and a 120 px tall image
     * give 60 / 120 = 0.5, a 60 px tall bitmap with its width halved too. Returns null for missing
     * or undecodable bytes or when memory runs out.
     */
    private Bitmap createResizedBitmap(final byte[] imageBytes) {
        if (imageBytes == null) {
            return null;
        }

        final Bitmap brandingImageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (brandingImageBitmap == null) {
            return null;
        }

        final float heightScale = 20 * getResources().getDisplayMetrics().density / brandingImageBitmap.getHeight();
        final Matrix matrix = new Matrix();
        matrix.postScale(heightScale, heightScale);

        try {
            return Bitmap.createBitmap(brandingImageBitmap, 0, 0, brandingImageBitmap.getWidth(),
                    brandingImageBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            BaseLogger.w(e, "Could not resize footer logo - out of memory");
        }

        return null;
    }

    /**
     * Decodes the bytes and passes the result to the bitmap overload, which returns null for an
     * undecodable image.
     */
    private Bitmap createResizedBitmap(final byte[] imageBytes, final int desiredHeight) {
        if (imageBytes == null) {
            return null;
        }

        final Bitmap brandingImageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        return createResizedBitmap(brandingImageBitmap, desiredHeight);
    }

    /**
     * Only enlarges: an image at least desiredHeight tall is returned as is. Otherwise both axes
     * scale by desiredHeight / height, so 40 / 20 = 2.0 turns 80x20 into 160x40. Running out of
     * memory yields null.
     */
    private Bitmap createResizedBitmap(final Bitmap brandingImageBitmap, final int desiredHeight) {
        if (brandingImageBitmap == null) {
            return null;
        }

        if (brandingImageBitmap.getHeight() >= desiredHeight) {
            return brandingImageBitmap;
        }

        final float heightScale = ((float) desiredHeight * 1) / brandingImageBitmap.getHeight();
        final Matrix matrix = new Matrix();
        matrix.postScale(heightScale, heightScale);

        try {
            return Bitmap.createBitmap(brandingImageBitmap, 0, 0, brandingImageBitmap.getWidth(),
                    brandingImageBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            BaseLogger.w(e, "Could not resize header logo - out of memory");
        }

        return null;
    }

    /**
     * Uses calling source 1 for every refresh made through this method.
     */
    public void performDashboardRequest(final int refreshReason) {
        performDashboardRequestWithSource(refreshReason, 1);
    }

    /**
     * Does nothing while no system is selected (id -1). Otherwise queues a dashboard request whose
     * listener carries the refresh reason, starts an analytics timer flagged when the reason is 1,
     * and marks the initial request as made.
     */
    public void performDashboardRequestWithSource(final int refreshReason, final int callingSource) {
        int customerId = getCustomerId();
        if (customerId != -1) {
            final Bundle extraBundle = new Bundle();
            extraBundle.putInt("EXTRA_DASHBOARD_REFRESH_REASON", refreshReason);

            final DashboardRequest dashboardRequest = new DashboardRequest(customerId, callingSource);

            dashboardRequest.setListener(new BaseModelRequestListener<>(dashboardRequest, getAlarmApplication(), extraBundle));
            getAlarmApplication().getRequestProcessor().queueRequest(dashboardRequest);

            ADCAnalyticsUtilsActions.startTimeEventForDashboardRequest(this, refreshReason == 1);
            mHasPerformedInitialRequest = true;
        }
    }

    /**
     * Moves the drawer toggle icon from one offset to the other over 300 ms with a decelerating
     * curve; the null drawer makes the toggle apply each offset as given. Skipped in tablet
     * landscape, where no toggle exists.
     */
    private void animateActionBar(float from, float to) {
        if (!mTabletLandscapeMode) {
            ValueAnimator slideAnimator = ValueAnimator.ofFloat(from, to);

            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    // Pass null for view to simply move the hamburger animation without scaling a view
                    mDrawerToggle.onDrawerSlide(null, value);
                }
            });
            slideAnimator.setInterpolator(new DecelerateInterpolator());
            slideAnimator.setDuration(300);
            slideAnimator.start();
        }
    }

    /**
     * On phones it opens or closes the menu drawer and closes history when the menu opens,
     * ignoring calls while a drawer moves. In tablet landscape the menu stays visible, so the call
     * applies a pending customer change instead.
     */
    public void toggleMenu() {
        if (!mTabletLandscapeMode && !mDrawerMoving) {
            if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                mDrawerLayout.closeDrawer(mDrawerMenu);
            } else {
                mDrawerLayout.openDrawer(mDrawerMenu);

                if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
                    mDrawerLayout.closeDrawer(mDrawerHist);
                }
            }
        } else if (mTabletLandscapeMode && getAlarmApplication().hasCustomerChanged()) {
            refreshAllFragmentsForCustomerChanged(true);
        }
    }

    /** Toggles the event history drawer if unit permissions allow for viewing history */
    public void toggleHistory() {
        toggleHistory(true);
    }

    /**
     * Requires history permission. On phones it toggles the history drawer, logs an analytics
     * event and closes the menu when opening; in tablet landscape it refreshes the history column.
     * animate is passed to every drawer call.
     */
    public void toggleHistory(final boolean animate) {
        // First make sure we can have access to view history, otherwise it doesn't make sense to open menu at all
        if (hasHistoryPermission()) {
            if (!mTabletLandscapeMode && !mDrawerMoving) {
                if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
                    mDrawerLayout.closeDrawer(mDrawerHist, animate);
                } else {
                    ADCAnalyticsUtilsActions.feature("History", "Dashboard", "Open History");
                    mDrawerLayout.openDrawer(mDrawerHist, animate);
                    if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                        mDrawerLayout.closeDrawer(mDrawerMenu, animate);
                    }
                }
            } else if (mTabletLandscapeMode) {
                refreshHistoryIfNecessary();
            }
        }
    }

    /**
     * Dialogs requested while the passcode screen is due are dropped, not kept for later.
     */
    @Override public void showFragmentDialog(final DialogFragment dialog) {
        if (!mLaunchingPasscodeActivity) {
            super.showFragmentDialog(dialog);
        }
    }


    /**
     * Before replacing, one back stack entry is popped if an image sensor or saved clip screen is
     * found by class-name tag, checked in that order, or the whole back stack is cleared if the
     * video screen is found.
     */
    @Override
    public void replaceFragment(final AlarmFragment fragment) {
        final FragmentManager manager = getSupportFragmentManager();
        final String strFragmentTag = ImageSensorDetailsFragmentMvp.class.getName();
        final String strFragmentTagLive = SavedClipExoPlaybackFragment.class.getName();
        final String strFragmentTagVideoFragmentMvp = VideoFragmentMvp.class.getName();

        final Fragment cameraLiveView = manager.findFragmentByTag(strFragmentTag);
        final Fragment clipLiveView = manager.findFragmentByTag(strFragmentTagLive);
        final Fragment videoFragmentMvp = manager.findFragmentByTag(strFragmentTagVideoFragmentMvp);

        if (cameraLiveView != null) {
            manager.popBackStackImmediate();
        } else if (clipLiveView != null) {
            manager.popBackStackImmediate();
        } else if (videoFragmentMvp != null) {
            clearBackStack();
        }

        super.replaceFragment(fragment);
    }

    /**
     * The progress indicator is hidden before the base class attaches the fragment, and the base
     * class receives the same flag.
     */
    @Override
    public void attachFragment(Fragment fragment, boolean addToBackStack, boolean clearProgressIndicator) {
        if(clearProgressIndicator) {
            hideProgressIndicator();
        }

        super.attachFragment(fragment, addToBackStack, clearProgressIndicator);

        // clear any active overlay card since a new screen has been launched
        // and so no overlay card can reasonably be active
        mActiveOverlayCard = null;

        // Opening a screen closes the menu drawer on phones.
        if (!mTabletLandscapeMode && mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
            mDrawerLayout.closeDrawer(mDrawerMenu);
        }
    }

    /**
     * Opens unfiltered history. The no-permission toast appears only when the intent carried a
     * customer token; toggleHistory checks permission itself, and the flag asks
     * refreshActiveContentFragment to fetch history.
     */
    private void launchHistory(final String customerToken) {
        if (!BaseStringUtils.isNullOrEmpty(customerToken) && !hasHistoryPermission()) {
            showToastFromBackground(R.string.event_filter_no_permission);
        } // else send us to unfiltered history

        clearHistoryFilters();
        toggleHistory();
        mShouldPerformInitialHistoryRequest = true;
    }

    /**
     * Manages visibility of views that are dependent on the current AlarmFragment
     * @param fragment The fragment whose properties we wish to match in the display of supporting views.
     */
    @Override
    public void updateForFragmentProperties(AlarmFragment fragment) {
        // Fullscreen fragments hide the action bar, system UI and footer image; others restore
        // them and rebuild the toolbar as defaults, then title, then spinner, each later step
        // overriding visibilities set by the earlier one.
        if (fragment.isFullscreen()) {
            getSupportActionBar().hide();
            super.hideSystemUI();
            mFooterImage.setVisibility(View.GONE);
        } else {
            super.showSystemUI();
            getSupportActionBar().show();

            showActionBarShadow(fragment.hasActionBarShadow());

            setActionBarToDefaultState();

            mFooterImage.setVisibility(fragment.hidesFooter() ? View.GONE : View.VISIBLE);
            initActionBarTextView(fragment, getApplicationInstance().getBrandingManager(), mBrandingTextView, mBrandingSubtitleTextView, mBrandingImageView);
            initActionBarSpinner(fragment);
        }

        // set the requested orientation for the fragment
        setRequestedOrientation(getOrientationForFragment(fragment));

        // update the drawers to match the current fragment
        updateDrawers(fragment);
    }

    /**
     * Applies the fragment's drawer rules using one permission check: pane visibility, the history
     * item, menu highlighting and enabling, and drawer locks.
     */
    private void updateDrawers(AlarmFragment fragment) {
        boolean hasHistoryPermission = hasHistoryPermission();
        mDrawerMenu.setVisibility(getVisibilityForDrawer(fragment.isFullscreen(), mTabletLandscapeMode, hasHistoryPermission, false));
        mDrawerHist.setVisibility(getVisibilityForDrawer(fragment.isFullscreen(), mTabletLandscapeMode, hasHistoryPermission, true));

        if (mHistoryItem != null) {
            // Item visibility follows the fragment, while its enabled state also needs history
            // permission.
            mHistoryItem.setVisible(fragment.showHistory());
            setAlphaOnHistoryItem();
            mHistoryItem.setEnabled(fragment.allowsSlidingMenu() && hasHistoryPermission);
        }

        try {
            final MenuFragment menuFragment = getMenuFragment();
            if (menuFragment != null) {
                // pass this fragment the title of the current fragment so it can highlight it
                menuFragment.setSelectedRow(fragment.getMenuTitleResource());

                // enable/disable the sliding menu on this fragment
                menuFragment.toggleEnabled(fragment.allowsSlidingMenu());
            }
            
            final HistoryFragment historyFragment = getHistoryFragment();
            if (historyFragment != null) {
                historyFragment.toggleEnabled(fragment.allowsSlidingMenu() && hasHistoryPermission);
            }

        } catch (final ClassCastException e) {
            BaseLogger.w(e, "Sliding menu contained an invalid fragment");
        } catch (final NullPointerException e) {
            BaseLogger.w(e, "No fragment found in sliding menu");
        }

        // toggle the lock on the sliding menu drawers
        lockDrawersForFragment(fragment, hasHistoryPermission);
    }

    /**
     * Alpha 255 shows the icon and 0 hides it while leaving the item in place.
     */
    private void setAlphaOnHistoryItem() {
        int iconAlpha = hasHistoryPermission() ? 255 : 0;
        mHistoryItem.getIcon().setAlpha(iconAlpha);
    }

    /**
     * History is gone while a system group is selected or without permission; otherwise, like the
     * menu, a drawer is gone only for a fullscreen fragment in tablet landscape. A fullscreen
     * fragment on a phone leaves both VISIBLE.
     */
    public int getVisibilityForDrawer(boolean isFullscreen, boolean isTabletLandscape, boolean hasHistoryPermission, boolean isHistoryDrawer) {
        if (isHistoryDrawer) {
            if (mMultiSystemAccessManager.isSystemGroupSelected()) {
                return View.GONE;
            } else if (hasHistoryPermission) {
                return isFullscreen && isTabletLandscape ? View.GONE : View.VISIBLE;
            } else {
                return View.GONE;
            }
        }
        return isFullscreen && isTabletLandscape ? View.GONE : View.VISIBLE;
    }

    /**
     * Hides all toolbar branding and the cancel button and restores the up affordance; callers
     * then show what the fragment needs.
     */
    private void setActionBarToDefaultState() {
        mBrandingTextView.setVisibility(View.GONE);
        mBrandingSubtitleTextView.setVisibility(View.GONE);
        mBrandingImageView.setVisibility(View.GONE);
        mSpinnerSwipeView.setVisibility(View.GONE);
        mToolBarCancelButton.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (mTabletLandscapeMode) {
            mToolBar.setNavigationIcon(null);
        }
    }

    /**
     * Locks/unlocks the slidingMenus on this fragment, marking off tablet layout.
     * @param fragment The fragment we're locking for.
     */
    private void lockDrawersForFragment(final AlarmFragment fragment, boolean hasHistoryPermission) {
        if (!mTabletLandscapeMode) {
            int menuLockMode = (!fragment.allowsSlidingMenu()) ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
            mDrawerLayout.setDrawerLockMode(menuLockMode, mDrawerMenu);

            // History is locked closed without permission; otherwise it takes the same lock as the
            // menu.
            int histLockMode = (!hasHistoryPermission) ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : menuLockMode;
            mDrawerLayout.setDrawerLockMode(histLockMode, mDrawerHist);

            boolean shouldAllowHomeButton = fragment.allowsSlidingMenu() || fragment.showBackArrow();
            getSupportActionBar().setHomeButtonEnabled(shouldAllowHomeButton);
        }
    }


    /**
     * Locks or unlocks both drawers together, regardless of fragment or permission; no effect in
     * tablet landscape.
     */
    public void lockMenuAndHistoryDrawers(boolean shouldLock) {
        if (!mTabletLandscapeMode) {
            int drawerLockMode = (shouldLock) ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
            mDrawerLayout.setDrawerLockMode(drawerLockMode, mDrawerMenu);
            mDrawerLayout.setDrawerLockMode(drawerLockMode, mDrawerHist);
        }
    }

    @Override
    public CoordinatorLayout getSnackbarContainer() {
        return (CoordinatorLayout) findViewById(R.id.snackbar_container);
    }

    /**
     * The dialog gets flag 5 when newVersion is true and 0 otherwise.
     */
    public void showWhatsNewFragmentDialog(final boolean forceOpen, final boolean newVersion) {
        final int flag = newVersion ? 5 : 0;
        showFragmentDialog(WhatsNewDialogFragment.newInstance(getListenerTag(), flag));
    }

    /**
     * Adds, hides, or sets visibility of the text in the toolbar as appropriate
     * for the current fragment.
     *
     * @param fragment The fragment with information on how to set the action bar.
     */
    public void initActionBarTextView(final AlarmFragment fragment, final BrandingManager brandingManager, final TextView brandingTextView, final TextView brandingSubtitleTextView, final ImageView brandingImageView) {
        if (fragment.hasTitle()) {
            brandingTextView.setText(fragment.getTitleString());
            brandingTextView.setVisibility(View.VISIBLE);
            // The title's click listener is installed only when the fragment allows clicking the
            // title, and cleared otherwise.
            brandingTextView.setOnClickListener(fragment.canClickTitle() ? fragment.getTitleOnClickListener() : null);
            brandingTextView.setClickable(fragment.canClickTitle());

            if (fragment.hasSubtitle()) {
                brandingSubtitleTextView.setText(fragment.getSubtitleString());
                brandingSubtitleTextView.setVisibility(View.VISIBLE);
            } else {
                brandingSubtitleTextView.setVisibility(View.GONE);
            }
        } else {
            // Without a fragment title, the header logo is shown if the branding has one, else the
            // text view with whatever text it holds.
            if (!brandingManager.hasHeaderLogo()) {
                brandingTextView.setVisibility(View.VISIBLE);
            } else {
                brandingImageView.setVisibility(View.VISIBLE);
            }
            brandingSubtitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * With a fragment spinner, every branding view gives way to the swipe spinner, fed with the
     * fragment's list and selection; otherwise listeners set on it earlier are removed.
     */
    private void initActionBarSpinner(final AlarmFragment fragment) {
        if (fragment.hasFragmentActionBarSpinner()) {
            mBrandingTextView.setVisibility(View.GONE);
            mBrandingSubtitleTextView.setVisibility(View.GONE);
            mBrandingImageView.setVisibility(View.GONE);
            mSpinnerSwipeView.setVisibility(View.VISIBLE);
            mSpinnerSwipeView.setSupportsSwipe(fragment.supportsSwipe());
            final List<String> listForSwipeSpinner = fragment.getListForSwipeSpinner();
            final int selectedItemInList = fragment.getSelectedItemInListForSwipeSpinner();
            fragment.getItemSelectedSwipeSpinnerListener();
            // The fragment itself is passed as the item selected listener
            mSpinnerSwipeView.setElements(getAlarmApplication(),
                    listForSwipeSpinner,
                    selectedItemInList,
                    fragment,
                    fragment.enabledSwipeForSwipeSpinner());
        } else {
            // In case we had previously attached listeners directly to the swipe view
            mSpinnerSwipeView.removeListeners();
        }
    }

    /**
     * Shows or hides the dropdown shadow on the action bar, depending on argument.
     * @param showShadow True if we wish to show the shadow, false otherwise
     */
    private void showActionBarShadow(boolean showShadow){
        // nothing to do without a shadow view
        if(mActionBarShadow == null){
            return;
        }

        mActionBarShadow.setVisibility(showShadow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgressIndicator(boolean showProgress) {
        // The requested state is kept so isProgressIndicatorShowing can report it without asking
        // the view.
        mProgressBarAnimating = showProgress;
        mFragmentProgressBarView.startAnimation(showProgress);
    }

    @Override
    public void hideProgressIndicator() {
        mProgressBarAnimating = false;
        mFragmentProgressBarView.stopAnimation();
    }

    public boolean isProgressIndicatorShowing() {
        return mProgressBarAnimating;
    }

    /**
     * Puts the bar back in its loading state, undoing the retry view shown after a failed first
     * request.
     */
    @Override
    public void showLoadingBar() {
        mFragmentLoadingBar.setVisibility(View.VISIBLE);
        mFragmentLoadingSpinner.setVisibility(View.VISIBLE);
        mFragmentLoadingRetryText.setVisibility(View.GONE);
        mFragmentLoadingRetryButton.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingBar() {
        mFragmentLoadingBar.setVisibility(View.GONE);
    }

    /**
     * Marks that we are returning to the dashboard and finishes the current fragment.
     */
    @Override
    public void finishFragment() {
        setReturningToDashboard(true);

        super.finishFragment();
    }

    /**
     * Marks that we are returning to the dashboard and finishes the current fragment.
     *
     * @param resultCode The code to return for the results.
     */
    @Override
    public void finishFragment(int resultCode) {
        setReturningToDashboard(true);

        super.finishFragment(resultCode);
    }

    @Override
    public void setFooterVisibility(final int visibility) {
        if (mFooterImage != null) {
            mFooterImage.setVisibility(visibility);
        }
    }

    /**
     * Offline, the request queue is cleared; a failed dashboard request before the initial request
     * was made shows the retry bar and empties history, while other requests get the application's
     * no-connection handling. Online, a toast with error code 6 appears, refreshing stops and the
     * retry-cancel handlers are notified.
     */
    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(final T request) {

        if (!Connectivity.isConnected(this) || request.hasNoConnection()) {
            getApplicationInstance().getRequestProcessor().clearQueue();

            if (request instanceof DashboardRequest) {
                if (mHasPerformedInitialRequest) {
                        getApplicationInstance().notifyNoConnection(request);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final HistoryFragment fragment = getHistoryFragment();
                            if (fragment != null) {
                                fragment.displayNoHistory();
                            }

                            mFragmentLoadingBar.setVisibility(View.VISIBLE);
                            mFragmentLoadingSpinner.setVisibility(View.GONE);
                            mFragmentLoadingRetryText.setVisibility(View.VISIBLE);
                            mFragmentLoadingRetryButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                getApplicationInstance().notifyNoConnection(request);
            }
        } else {
            showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");
            clearRefreshing();
            notifyOnRetryDialogCanceled(((BaseTokenRequestListener<?>) request.getListener()).getRequestClassName());
        }
    }

    /**
     * Each request is retried automatically once: a background thread waits 5 seconds, restores
     * the progress indicator if it was showing, and retries. A second failure stops refreshing and
     * shows a no-connection dialog in the foreground or reports a cancelled retry in the
     * background.
     */
    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T request) {
        final boolean animating = isProgressIndicatorShowing();

        final BaseTokenRequestListener requestListener = (BaseTokenRequestListener) request.getListener();
        if (!request.hasRetried()) {
            request.setHasRetried(true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                    }

                    if (animating) {
                        runOnUiThread(() -> showProgressIndicator(true));
                    }
                    requestListener.retryRequest();
                }
            }).start();
        } else {
            clearRefreshing();

            if (!getApplicationInstance().isTaskInBackground()) {
                createNoConnectionDialog(R.string.alert_dialog_no_connection, animating, requestListener);
            } else {
                notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
            }
        }
    }

    /**
     * Local broadcasts only; paired with unregisterReceivers in onStop and on an expired session
     * in onStart.
     */
    protected void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(launchRateAppDialog,
                new IntentFilter("ARMED_LAUNCH_RATE_DIALOG"));
    }

    protected void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(launchRateAppDialog);
        registerForUpdateCheck(false);
    }

    /**
     * Request code 4; choosing to turn push on opens the push settings screen in onDialogFinished.
     */
    private AlarmDialogFragmentNew createTurnOnPushDialog() {
        return new AlarmDialogFragmentNew.Builder(this, 4)
                .title(R.string.push_dialog_title)
                .message(R.string.push_dialog_message)
                .positiveButton(R.string.push_dialog_turn_on)
                .negativeButton(R.string.push_dialog_cancel)
                .build();
    }

    @Override
    public void onDialogFinished(final int dialogRequestCode, final int returnCode, final Intent data) {
        super.onDialogFinished(dialogRequestCode, returnCode, data);

        // The request codes match the builders: 1 for the review dialog built by the rate-app
        // receiver, 4 for createTurnOnPushDialog, and 6 for the system-choice dialog in handleIntent.
        switch (dialogRequestCode) {
            // Review dialog
            case 1:
                // Handle based on the return code
                if (returnCode == 1) {
                    // Return code 1 runs the positive handler, 2 the neutral one, 0 or 3 the
                    // negative one; any other code is ignored.
                    reviewPositiveButton();
                } else if (returnCode == 2) {
                    reviewNeutralButton();
                } else if ((returnCode == 0) || (returnCode == 3)) {
                    reviewNegativeButton();
                }
                break;

            // Turn on push dialog
            case 4: {
                if (returnCode == 1) {
                    attachFragment(PushSettingsFragment.newInstance(true), true, true);
                }
                break;
            }

            // System selection dialog
            case 6:
                // The chosen index defaults to the current system. A different customer starts a
                // switch carrying the intent; the same customer handles the intent at once, if one
                // was stored.
                if (returnCode == 1) {
                    int selectedIndex = data.getIntExtra("selected_single_choice_item",
                            mMultiSystemAccessManager.getSelectedCustomerPosition());
                    SystemInfo newSystem = mMultiSystemAccessManager.getAvailableSystems().get(selectedIndex);
                    int previousCustomerId = mMultiSystemAccessManager.getSelectedCustomerId();

                    final Bundle extrasBundle = data.getBundleExtra("extra_args");
                    Intent launchIntent = BundleUtils.getAndRemoveParcelable(extrasBundle, "KEY_SWITCHING_SYSTEM_INTENT");

                    int newCustomerId = newSystem.getCustomerId();
                    if (previousCustomerId != newCustomerId) {
                        switchSystemFromIntent(newCustomerId, launchIntent, SwitchingSystemFrom.SYSTEM_SELECTION_DIALOG);
                    } else if (launchIntent != null) {
                        handleIntent(launchIntent, new MutableInt(-1));
                    }
                }

        }
    }

    private int getCustomerId() {
        return mMultiSystemAccessManager.getSelectedCustomerId();
    }

    /**
     * Records a positive review with the server and opens the store page; when no app can open
     * that link, the second URL is opened instead.
     */
    private void reviewPositiveButton() {
        try {
            ReviewAppRequest request =
                    new ReviewAppRequest(getCustomerId(), 1, PromptTypeEnum.DIALOG);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getMarketURL())));
        } catch (ActivityNotFoundException e) {
            BaseLogger.v("Google Play Store app not installed. Launching in the browser.");
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getAppStoreURL())));
        }
    }

    /**
     * Records a declined review with the server, then opens the feedback screen.
     */
    private void reviewNeutralButton() {
        ReviewAppRequest request =
                new ReviewAppRequest(getCustomerId(), 0, PromptTypeEnum.DIALOG);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);

        attachFragment(new SendFeedbackFragment(), true, true);
    }

    /**
     * Records a declined review without opening anything.
     */
    private void reviewNegativeButton() {
        ReviewAppRequest request =
                new ReviewAppRequest(getCustomerId(), 0, PromptTypeEnum.DIALOG);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    /**
     * Names the request types whose updates this activity wants, matched by canonical class name.
     */
    @Override
    public boolean isUpdateRelevant(final String requestClassName) {
        return ReviewAppRequest.class.getCanonicalName().equals(requestClassName)
                || UberPollRequest.class.getCanonicalName().equals(requestClassName)
                || SubmitTwoFactorChallengeCodeRequest.class.getCanonicalName().equals(requestClassName)
                || GetIrrigationDetailsRequest.class.getCanonicalName().equals(requestClassName)
                || SendTwoFactorCodeRequest.class.getCanonicalName().equals(requestClassName)
                || GetCustomerPermissionsRequest.class.getCanonicalName().equals(requestClassName)
                || UberPollRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void handlePollingStarted(final Bundle extraBundle) {
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(final T response, final Bundle extraBundle) {
    }

    @Override
    public void onRetryDialogCanceled(final String requestClassName) {
    }

    @Override
    public void onRetryDialogConfirmed(final String requestClassName) {
    }

    /**
     * Only uber-poll timeouts that come with a bundle lead to a message.
     */
    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(final T response, final Bundle extraBundle) {
        if (response instanceof UberPollResponse && extraBundle != null) {
            final String failMessage = extraBundle.getString("EXTRA_POLLING_FAILED_MESSAGE");
            showPollingFailedMessage(failMessage, (UberPollResponse) response);
        }
    }

    /**
     * With no message only a log entry is written; with timed-out arming commands an image dialog
     * appears; otherwise a plain dialog shows the message.
     */
    private void showPollingFailedMessage(final String failMessage, final UberPollResponse response) {
        if (BaseStringUtils.isNullOrEmpty(failMessage)) {
            BaseLogger.w("Notified of polling failed but no message to show");
        } else if(response.getTimedOutArmingCommands().size() > 0){
            showFragmentDialog(DialogFactory.buildCustomImageDialog(getListenerTag(), -1,
                    getString(R.string.could_not_connect_title), R.drawable.command_failure, failMessage));
        } else {
            showGenericFragmentDialog(failMessage);
        }
    }

    /**
     * Keyed by canonical class name; a missing map or entry reads as closed.
     */
    public <T extends AlarmFragment> void setFooterOpen(final Class<T> clazz, final boolean open) {
        if(mFootersStates == null) {
            mFootersStates = new HashMap<>();
        }
        mFootersStates.put(clazz.getCanonicalName(), open);
    }

    public <T extends AlarmFragment> boolean getFooterOpen(final Class<T> clazz) {
        if(mFootersStates == null) {
            return false;
        }
        if(mFootersStates.get(clazz.getCanonicalName()) == null) {
            return false;
        }
        return mFootersStates.get(clazz.getCanonicalName());
    }

    /**
     * Keyed by card fragment canonical class name; getSelectedTabbedFooterTab returns -1 when
     * nothing is stored.
     */
    public <T extends AlarmCardFragment> void setSelectedTabbedFooterTab(final Class<T> clazz, final int selectedTab) {
        if (mSelectedTabbedFooterIndexes == null) {
            mSelectedTabbedFooterIndexes = new HashMap<>();
        }
        mSelectedTabbedFooterIndexes.put(clazz.getCanonicalName(), selectedTab);
    }

    public <T extends AlarmCardFragment> int getSelectedTabbedFooterTab(final Class<T> clazz) {
        if (mSelectedTabbedFooterIndexes == null) {
            return -1;
        }
        if (mSelectedTabbedFooterIndexes.get(clazz.getCanonicalName()) == null) {
            return -1;
        }
        return mSelectedTabbedFooterIndexes.get(clazz.getCanonicalName());
    }

    public <T extends AlarmCardFragment> void removeSelectedTabbedFooterTab(final Class<T> clazz) {
        if (mSelectedTabbedFooterIndexes != null) {
            mSelectedTabbedFooterIndexes.remove(clazz.getCanonicalName());
        }
    }

    /**
     * Request code -1 is handled here: with RESULT_OK the result goes to the active fragment if it
     * handles pictures, and any exception from it is logged. All other codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != -1) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {

            final AlarmFragment frag = getActiveContentFragment();
            if (frag instanceof PictureHandler) {
                try {
                    ((PictureHandler) frag).sendResult(resultCode, data);
                } catch (Exception e) {
                    BaseLogger.w(e, "Error sending picture");
                }
            }
        }
    }

    /**
     * Showing the cancel button hides every branding view and the up affordance; hiding it
     * restores the defaults and shows the text title.
     */
    @Override
    public void showToolBarCancelButton(boolean showCancelButton) {
        if (showCancelButton) {
            mToolBarCancelButton.setVisibility(View.VISIBLE);
            mBrandingTextView.setVisibility(View.GONE);
            mBrandingSubtitleTextView.setVisibility(View.GONE);
            mBrandingImageView.setVisibility(View.GONE);
            mSpinnerSwipeView.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            setActionBarToDefaultState();
            mBrandingTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public ActionBarItem getToolBarCancelButton() {
        return mToolBarCancelButton;
    }

    @Override
    public void setActionBarText(String text) {
        mBrandingTextView.setText(text);
        mBrandingTextView.setVisibility(View.VISIBLE);
        mBrandingImageView.setVisibility(View.GONE);
    }

    /**
     * Clears every cache tied to the previous system, closes the four card footers, drops tab
     * selections and resets thermostat, dashboard position, irrigation index and scroll; then
     * refreshes branding now or expands the spinner, and shows the loading bar.
     */
    public void switchedSystem(boolean refreshBrandingNow) {
        getApplicationInstance().invalidateCachedResponse(GetPowerMeterListResponse.class);
        getApplicationInstance().clearCache();
        getApplicationInstance().clearPresenterCache();
        ImageLoader.clearCache(this);
        getApplicationInstance().getEnergyUsageImageDownloader().clearCache();
        setFooterOpen(CardIssuesFragment.class, false);
        setFooterOpen(CardSensorsFragment.class, false);
        setFooterOpen(CardSecurityFragment.class, false);
        setFooterOpen(CardThermostatsFragment.class, false);
        mSelectedTabbedFooterIndexes = null;
        clearSelectedThermostat();
        clearDashboardPosition();
        PresentableFactoryUtils.clearFactorySingletonInstances();
        setSelectedIndex(IrrigationControllerItem.class, 0);
        setDashboardScrollY(0);

        if(refreshBrandingNow) {
            refreshBranding();
        } else {
            if (mSpinnerSwipeView != null) {
                mSpinnerSwipeView.expand();
            }
        }
        showLoadingBar();
    }

    /**
     * Closing an open menu drawer lets onDrawerClosed apply the change; with no open drawer,
     * including tablet landscape, the change is applied here.
     */
    public void changeSelectedCustomerFromActionBar() {
        changeSelectedCustomerHelper(true);
        if (mDrawerLayout != null
                && mDrawerLayout.isDrawerOpen(mDrawerMenu)) { // No drawer layout in tablet landscape mode
            mDrawerLayout.closeDrawer(mDrawerMenu);
        } else {
            refreshDashboardIfNecessary();
        }
    }

    private void refreshDashboardIfNecessary() {
        refreshDashboardIfNecessary(true);
    }

    /**
     * Acts only while the application's customer-changed flag is set;
     * refreshAllFragmentsForCustomerChanged clears it.
     */
    private void refreshDashboardIfNecessary(final boolean refreshDashboard) {
        if (getAlarmApplication().hasCustomerChanged()) {
            refreshAllFragmentsForCustomerChanged(refreshDashboard);
        }
    }

    /**
     * toggleMenu closes an open drawer, whose onDrawerClosed applies the change; in tablet
     * landscape toggleMenu applies it because the flag is now set.
     */
    private void changeSelectedCustomerFromMenu() {
        changeSelectedCustomerHelper(false);
        toggleMenu();
    }

    /**
     * Handles the customer change for an intent, whose dashboard request is made in handleIntent.
     */
    private void changeSelectedCustomerFromIntent() {
        changeSelectedCustomerHelper(true);

        // An intent explicitly does the dashboard request for all cases in handleIntent (even if customer has not changed)
        refreshDashboardIfNecessary(false);
    }


    /**
     * The flag is set before switchedSystem, and refreshDashboardIfNecessary or toggleMenu reads
     * it afterwards.
     */
    private void changeSelectedCustomerHelper(boolean refreshBrandingNow) {
        // Set flag, then switch system
        getAlarmApplication().setCustomerChanged(true);
        switchedSystem(refreshBrandingNow);
    }

    /**
     * Handles App 2 App links. If user has appropriate permissions, will launch the desired view. If not, will show toast and return.
     * @param fragment the fragment to launch
     * @param checker the checker
     * @param errorResId Toast error shown if checker does not pass.
     */
    private void handleAppLinkAction(final AlarmFragment fragment, final PermissionsChecker checker, int errorResId) {
        ArrayList<PermissionsChecker> permissionsCheckers = new ArrayList<>();
        permissionsCheckers.add(checker);
        handleAppLinkAction(fragment, permissionsCheckers, errorResId);
    }

    /**
     * Handles App 2 App links. If user has appropriate permissions, will launch the desired view. If not, will show toast and return.
     * @param fragment the fragment to launch
     * @param checkers the checkers, any of which may pass
     * @param errorResId Toast error shown if no checker passes.
     */
    private void handleAppLinkAction(final AlarmFragment fragment, final ArrayList<PermissionsChecker> checkers, int errorResId) {
        attachFragmentIfSufficientPermissions(fragment, checkers, errorResId);
    }

    /**
     * No token, or the selected system's token: no switch. Unknown token (-1): a no-access dialog
     * and no switch. Any other system: switch unless the intent is already coming back from one.
     */
    private boolean shouldChangeToCustomerWithToken(final Intent launchIntent, final MutableInt customerId, final String customerToken) {
        boolean shouldSwitchSystem;
        if (customerToken == null) {
            shouldSwitchSystem = false;
        } else {
            int customerIdFromToken = mMultiSystemAccessManager.getCustomerIdByToken(customerToken);
            if (customerIdFromToken == -1) {
                // If we cannot find the token we should alert user
                showGenericFragmentDialog(R.string.no_access_to_customer);
                shouldSwitchSystem = false;
            } else if (customerIdFromToken == mMultiSystemAccessManager.getSelectedCustomerId()) {
                BaseLogger.d("Switching to customer from customerToken not necessary, customer already selected: " + customerIdFromToken);
                shouldSwitchSystem = false;
            } else {
                shouldSwitchSystem = checkForPermissionsCycle(launchIntent, customerId, customerIdFromToken);
            }
        }
        return shouldSwitchSystem;

    }

    /**
     * Prevents switching systems again once permissions have already been updated for this intent.
     * @return true when we should switch to the customer from the token.
     */
    private boolean checkForPermissionsCycle(final Intent launchIntent, final MutableInt customerId, final int customerIdFromToken) {
        // When a switch is due, the target id is written into customerId for the caller.
        boolean shouldSwitchSystem;
        if (launchIntent == null) {
            shouldSwitchSystem = false;
        } else if (launchIntent.getBooleanExtra("KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED", false)) {
            BaseLogger.i("Breaking out of permission cycle. This is expected");
            shouldSwitchSystem = false;
        } else {
            customerId.setValue(customerIdFromToken);
            shouldSwitchSystem = true;
        }
        return shouldSwitchSystem;
    }

    /**
     * Attaches the fragment only if the checker passes, else shows a toast.
     * @param fragment the fragment to attach
     * @param checker the checker that evaluates the permissions
     * @param messageResId the toast message to show if the check fails
     */
    private void attachFragmentIfSufficientPermissions(AlarmFragment fragment, PermissionsChecker checker, int messageResId) {
        ArrayList<PermissionsChecker> permissionsCheckers = new ArrayList<>();
        permissionsCheckers.add(checker);
        attachFragmentIfSufficientPermissions(fragment, permissionsCheckers, messageResId);
    }
    /**
     * Attaches the fragment only if any of the checkers passes, else shows a toast.
     * @param fragment the fragment to attach
     * @param permissionsCheckers an ArrayList of all checkers which are tested. If any result in success, the fragment
     *                            is attached.
     * @param messageResId the toast message to show if all checks fail
     */
    private void attachFragmentIfSufficientPermissions(AlarmFragment fragment, ArrayList<PermissionsChecker> permissionsCheckers, int messageResId) {
        // Passes when any checker passes, as with the two refer-a-friend checkers; on success the
        // back stack is cleared first so the screen sits directly above the root screen.
        if (!mMultiSystemAccessManager.hasAnyPermission(permissionsCheckers)) {
            showToastFromBackground(messageResId);
        } else {
            BaseLogger.i("Login has sufficient permissions for the specified fragment, clearing backstack and adding fragment");
            attachFragmentClearingBackStack(fragment);
        }
    }

    /**
     * A missing write permission opens history instead of showing a toast.
     */
    private void attachFragmentIfWritePermission(final AlarmFragment fragment, final PermissionEnum permission, final String customerToken) {
        if (!mMultiSystemAccessManager.hasWritePermissions(permission)) {
            launchHistory(customerToken);
        } else {
            BaseLogger.i("Login has write permissions for the specified fragment, clearing backstack and adding fragment");
            attachFragmentClearingBackStack(fragment);
        }
    }

    /**
     * Clearing first means back from the new screen returns to the root screen.
     */
    private void attachFragmentClearingBackStack(AlarmFragment fragment) {
        clearBackStack();
        attachFragment(fragment, true, true);
    }


    /**
     * Cancels the notification and adds playback extras in every case; the fullscreen live
     * activity starts only with live video permission, otherwise a toast appears.
     */
    private void startLiveVideoActivityIfSufficientPermissions(final Intent launchIntent, final int errorStringRes, final boolean shouldPlaySoundByDefault) {
        if (!NotificationUtils.cancelNotificationWithId(launchIntent.getIntExtra("EXTRA_UNIQUE_ID", 0))) {
            BaseLogger.w("Actionable notification to stream video could not be cancelled.");
        }

        launchIntent.putExtra("SHOULD_PLAY_SOUND_BY_DEFAULT", shouldPlaySoundByDefault);
        launchIntent.putExtra("LIMIT_TO_ONE_CAMERA", true);
        launchIntent.putExtra("EVENT_SOURCE", "Actionable Notification");
        if (mMultiSystemAccessManager.hasSufficientPermissions(new LiveVideoPermissionsChecker())) {
            startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(this,
                    new LandscapeFullscreenActivity.LiveLazyFragmentInitializer(), launchIntent.getExtras(), true, false));
        } else {
            //Do not launch live video by any means if no permissions
            showToastFromBackground(errorStringRes);
        }
    }

    /**
     * Switches to the appropriate system, and then handles the launch intent
     * @param customerId the id of the desired customer (system), provided by external call
     * @param launchIntent the launch intent, provided by external call
     * @param previousLaunchSource the location from which we switched systems to get to this system
     */
    public void switchSystemFromIntent(int customerId, final Intent launchIntent, final SwitchingSystemFrom previousLaunchSource) {
        // The source travels in the bundle so SystemChangedListenerImpl can pick the follow-up
        // step, and the intent rides along to be handled after the switch.
        Bundle extras = BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", previousLaunchSource);
        extras.putParcelable("KEY_SWITCHING_SYSTEM_INTENT", launchIntent);

        switchSystem(customerId, extras);
    }

    /**
     * True only when both the location permission and the one checked by
     * userHasGrantedActivityPermission are granted.
     */
    public boolean areLocationPermissionsGranted() {
        return LocationRequestFragmentHelper.userHasGrantedLocationPermission(getApplicationContext()) &&
                LocationRequestFragmentHelper.userHasGrantedActivityPermission(getApplicationContext());
    }

    /**
     * The snackbar's action opens the location screen.
     */
    public void showGeoServicesStoppedSnackbar() {
        showSnackbar(R.string.location_stop_tracking_successful, R.string.location_permission_snackbar_change,
                view -> attachFragment((new LocationFragmentMvp()), true, true));
    }

    @Override
    public void switchSystem(final int customerId, Bundle extras) {
        mSystemSwitcher.switchSystem(customerId, extras);
    }

    /**
     * Runs after a switch from the system dialog or an app action: the passcode need is decided
     * again for the new system, the intent is marked so handleIntent does not switch again,
     * handled, and then caches and fragments are reset without another dashboard request.
     */
    private void handleIntentPostPermissionsUpdate(final Bundle extras) {
        // Check whether or not we need to do passcode validation for the new system
        mLaunchingPasscodeActivity = shouldLaunchPasscodeActivity();

        final Intent launchIntent = BundleUtils.getAndRemoveParcelable(extras, "KEY_SWITCHING_SYSTEM_INTENT");

        if (launchIntent != null) {
            // Mark the permissions as updated to avoid a system change cycle
            launchIntent.putExtra("KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED", true);

            handleIntent(launchIntent, new MutableInt(-1));
            changeSelectedCustomerFromIntent();
        }
    }

    private void changeSelectedCustomerFromEnterpriseMenu() {
        // Set flag, then switch system
        changeSelectedCustomerFromMenu();
    }

    /**
     * Receives switch results while the activity is started; the source stored in the extras is
     * taken out and decides the follow-up.
     */
    private class SystemChangedListenerImpl implements SystemChangedListener {

        @Override
        public void onSystemChanged(final Bundle extras) {
            // Receivers in this app (the Android Auto session) follow the switch.
            sendBroadcast(new Intent("ACTION_SYSTEM_SWITCHED").setPackage(getPackageName()));
            final SwitchingSystemFrom systemSelectedFrom = (SwitchingSystemFrom) BundleUtils.getAndRemoveSerializable(extras, "KEY_SWITCHING_SYSTEM_FROM");

            switch (systemSelectedFrom) {
                case SLIDING_MENU:
                    ADCAnalyticsUtilsActions.feature(EXTRA_FEATURE, CATEGORY_MENU, "Switch Systems");
                    BaseLogger.i("Switching units");
                    changeSelectedCustomerFromMenu();
                    break;

                case ACTION_BAR_MENU:
                    changeSelectedCustomerFromActionBar();
                    break;

                case SYSTEM_SELECTION_DIALOG:
                case APP_ACTION:
                    // Check for passcode and handle the intent again now that permissions are updated
                    handleIntentPostPermissionsUpdate(extras);
                    break;

                case ENTERPRISE_MENU:
                    changeSelectedCustomerFromEnterpriseMenu();
                    break;

                default:
                    BaseLogger.w("Invalid tag when requesting customer permissions");
                    break;
            }
        }

        @Override
        public void onError() {
            // A failed switch only shows a generic error toast.
            showToastFromBackground(R.string.billing_generic_error);
        }
    }

    /**
     * The overlay view covers the content and is mirrored in the menu and history panes when they
     * exist.
     */
    public void showOverlay() {
        mOverlayView.setVisibility(View.VISIBLE);

        if (getMenuFragment() != null) {
            getMenuFragment().showOverlay();
        }
        if (getHistoryFragment() != null) {
            getHistoryFragment().showOverlay();
        }
    }

    public void hideOverlay() {
        mOverlayView.setVisibility(View.GONE);

        if (getMenuFragment() != null) {
            getMenuFragment().hideOverlay();
        }
        if (getHistoryFragment() != null) {
            getHistoryFragment().hideOverlay();
        }
    }

    /**
     * Shows the footer bitmap, if any, associated with the current branding.
     */
    private void showPoweredByFooter() {
        // The logo is scaled to 20 dp; the footer is made visible even when no logo bitmap could
        // be made.
        final Bitmap footerBitmap = createResizedBitmap(getAlarmApplication().getBrandingManager().getFooterLogo());
        if (footerBitmap != null) {
            mFooterImage.setImageBitmap(footerBitmap);
        }
        mFooter.setVisibility(View.VISIBLE);
    }

    private void hidePoweredByFooter() {
        mFooter.setVisibility(View.GONE);
    }
}
