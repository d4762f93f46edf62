/*
 * The dashboard fragment acts as the passive view of an MVP pair: it inflates the dashboard
 * layout, sends clicks and lifecycle events to the presenter, and exposes view methods the
 * presenter calls to show partitions, alarms, sensor and trouble status, the video and SWA cards,
 * and a bottom-sheet drawer of tiles. Sizing works as a round trip. The presenter calls
 * setExpectingLayouts, the fragment attaches one-shot layout listeners that report measured
 * heights back through presenter callbacks, and the presenter answers with setLayoutParams to
 * resize the drawer and the arming/video area. Dialog and activity results come back through
 * onDialogFinished and the registered launchers, and are routed by request code to the presenter
 * or to the nested cards. Drawer row heights measured by the view holders live in fragment fields
 * that are cleared on stop and on each new layout request.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.databinding.TextPresentableTileViewBinding;
import com.lorvirio.alarmmobile.android.feature.businessactivityanalytics.model.ui.BaaCardGroupIdentifier;
import com.lorvirio.alarmmobile.android.feature.businesshour.presentable.BusinessHourPresentable;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.dashboard.AdtArmingContainerCenterYBehavior;
import com.lorvirio.alarmmobile.android.feature.dashboard.AdtArmingContainerSetHeightBehavior;
import com.lorvirio.alarmmobile.android.feature.dashboard.client.DashboardClient;
import com.lorvirio.alarmmobile.android.feature.dashboard.common.ui.BaseDashboardDrawerAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.AdtDashboardPresenter;
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.AdtDashboardPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate.OnDialogFinishedDelegate;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.AlarmPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.AlarmStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.BusinessActivityAnalyticsPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DashboardScenePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.EditDashboardPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ImageStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.TilePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.WeatherPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.AdtAlarmView;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.AdtDashboardLayoutParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.AdtDashboardView;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.DashboardActivityLauncher;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.LockableBottomSheetBehavior;
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardViewUtils;
import com.lorvirio.alarmmobile.android.feature.editdashboard.ui.AdtEditDashboardFragment;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.database.ShortcutPreferencesAdapterImpl;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.security.fragment.AdtSecurityFragment;
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.permission.SWAMobilePermissionChecker;
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.presenter.CardSWAPresenter;
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.view.CardSWALayout;
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.view.SWADashboardCard;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatEventTransparencyDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.AdtThermostatTemperatureView;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardLayout;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellDashboardCard;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoDashboardCard;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.menu.view.DynamicSystemMenuBottomSheet;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsConfig;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.LazyFragmentInitializer;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.WebViewItemEnumUtilKt;
import com.lorvirio.alarmmobile.android.util.compositelogger.CompositeAnalyticsLoggerHelper;
import com.lorvirio.alarmmobile.android.view.PagerAdapter;
import com.lorvirio.alarmmobile.android.view.PagingDevicePresentableView;
import com.lorvirio.alarmmobile.android.view.PagingStateAdapter;
import com.lorvirio.alarmmobile.android.view.PagingWeatherPresentableView;
import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.commonui.util.ViewAccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Besides the dashboard view contract, it listens for item changes and selections from the
 * partition pager, and lets the presenter start the video and doorbell activities through the
 * launchers below.
 */
public class AdtDashboardFragment extends AlarmMvpFragment<DashboardClient, AdtDashboardView, AdtDashboardPresenter> implements AdtDashboardView, PagerAdapter.OnPagerItemChangedListener<PartitionPresentable>, DashboardActivityLauncher {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private PagingWeatherPresentableView mWeatherPagerView;
    private PagingDevicePresentableView mPartitionPagingDeviceView;
    private AdtDashboardDrawerAdapter mDrawerAdapter;
    private PagingStateAdapter mPartitionStateAdapter;
    private LinearLayout mActiveSensorsLayout;
    private LinearLayout mTroubleConditionsLayout;
    private FrameLayout mArmingContainer;
    private LinearLayout mSensorsTroublesParentLayout;
    private CoordinatorLayout mRootView;
    private FrameLayout mVideoContainer;
    private FrameLayout mSevereWeatherAlertsContainer;
    private AdtAlarmView mAlarmView;
    /**
     * Kept after onCreateView so updateDrawerParams can change the drawer height in place, and so
     * onDestroyView can detach the bottom-sheet behavior from it.
     */
    private CoordinatorLayout.LayoutParams mDrawerLayoutParams;
    /**
     * Layout params of the swipe-refresh layout. updateArmingVideoParams attaches either the
     * center-Y or the set-height behavior to them, and updateArmingVideoHeight writes the
     * scroll-view height into them.
     */
    private CoordinatorLayout.LayoutParams mArmingVideoLayoutParams;
    /**
     * Taken from the drawer layout in onCreateView and set to null in onDestroyView, so every use
     * checks for null first.
     */
    private LockableBottomSheetBehavior mBottomSheetBehavior;
    private FrameLayout mBottomSheetDrawerLayout;
    private VideoDashboardCard mVideoCard;
    private SWADashboardCard mSevereWeatherAlertsDashboardCard;
    private View mDrawerHandle;
    private ImageView mDrawerHandleImage;

    private GestureDetectorCompat mGestureDetector;
    /**
     * Label that the drawer handle's accessibility delegate puts on its click action. openDrawer
     * and closeDrawer switch it between the hide and display wording.
     */
    private String mDrawerAccessibilityDescription;

    /**
     * Pixel height of one drawer row, margins included. Zero means not yet measured.
     * RowHeightMeasuringDelegate and BusinessHourViewHolder write it, and resetMeasuredHeights
     * clears it.
     */
    private int mDeviceRowHeight;
    /**
     * Pixel height of the weather row, margins included. While it is zero, the weather holder arms
     * the pre-draw listener that measures it.
     */
    private int mWeatherRowHeight;

    /**
     * Both coordinator behaviors are created lazily on first need and then reused, so later calls
     * switch between the same two instances.
     */
    private AdtArmingContainerCenterYBehavior mCenterYBehavior;
    private AdtArmingContainerSetHeightBehavior mHeightBehavior;

    /**
     * Copied from the EXTRA_REQUEST_MADE argument in onCreate and passed to the presenter
     * constructor. onStop writes the argument back.
     */
    private boolean mRequestMade;


    /**
     * Held while the partitions slide down, so updateArmingVideoParams can cancel the slide before
     * handing the container to the set-height behavior.
     */
    private ViewPropertyAnimator mArmingContainerTranslationYViewPropertyAnimator;

    /**
     * Launches the video modal. Only a result code of 2 navigates on, to a full video fragment;
     * every other result is ignored.
     */
    private final ActivityResultLauncher<Intent> videoModalActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == 2) {
                    startNewFragment(VideoFragmentMvp.newInstance(Utils.isBottomNavActive(), true), true);
                }
            });

    /**
     * Launches the doorbell stream activity and turns its result into navigation to either a video
     * settings web view or doorbell settings.
     */
    private final ActivityResultLauncher<Intent> startDoorbellActivityForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                final Intent data = result.getData();

                // With no result intent nothing happens, whatever the result code is.
                if (data == null) {
                    return;
                }

                final int resultCode = result.getResultCode();

                // Code 8 is acted on only when the DEVICE_ID extra is present. Without it, no
                // later branch matches, because the else-if tests for code 9 only.
                if (resultCode == 8 &&
                        data.hasExtra("DEVICE_ID")) {

                    int deviceId = data.getIntExtra("DEVICE_ID", -1);

                    // The device id is passed as text. For example, an extra of 42 becomes the
                    // string "42" for the configuration web view.
                    startNewFragment(EmberWebViewFragment.newInstance(
                            WebViewItemEnum.EMBER_VIDEO_CONFIGURATION_SETTINGS,
                            String.valueOf(deviceId),
                            R.string.video_settings_device_overview_settings_video_title,
                            "",
                            getTitleResource(),
                            true,
                            false,
                            true
                    ), true);

                } else if (resultCode == 9) {

                    // Code 9 reads a parcelable doorbell configuration. A missing configuration is
                    // silently skipped.
                    DoorbellSettingsConfig config = (DoorbellSettingsConfig) data.getParcelableExtra("DOORBELL_SETTINGS_CONFIG");

                    if (config != null) {
                        startNewFragment(DoorbellSettingsFragment.getInstance(config), true);
                    }
                }

            });

    @Override
    public AdtDashboardPresenter createPresenter() {
        // Builds the presenter with fresh multi-system and request helpers, the request-made flag
        // restored in onCreate, and the ACTIVITY_TO_LAUNCH argument read through
        // BundleUtils.getAndRemoveInt, with -1 when the argument is absent.
        return new AdtDashboardPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                new RequestProcessor(), mRequestMade, BundleUtils.getAndRemoveInt(
                        getArguments(), "ACTIVITY_TO_LAUNCH", -1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires non-null arguments. The flag is assigned before super.onCreate so that it is
        // already set on the field that createPresenter reads.
        mRequestMade = getArguments().getBoolean("EXTRA_REQUEST_MADE", false);
        super.onCreate(savedInstanceState);

        VideoDashboardCard videoDashboardCard = new VideoDashboardCard();
        DoorbellDashboardCard doorbellDashboardCard = new DoorbellDashboardCard();
        IMultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

        // The video card is kept if either the video or the doorbell permission checker passes.
        // The doorbell card object is built only for its checker and is then discarded.
        boolean shouldShowVideoCard = multiSystemAccessManager.hasSufficientPermissions(videoDashboardCard.getPermissionsChecker())
                || multiSystemAccessManager.hasSufficientPermissions(doorbellDashboardCard.getPermissionsChecker());

        // When neither check passes, mVideoCard stays null. getVideoCardFragment then returns
        // null, and every video forwarding path quietly does nothing.
        if (shouldShowVideoCard) {
            mVideoCard = videoDashboardCard;
        }

        // The SWA card is created only with sufficient permissions. Otherwise its field stays null
        // and the SWA helpers skip their work.
        if (multiSystemAccessManager.hasSufficientPermissions(new SWAMobilePermissionChecker())) {
            mSevereWeatherAlertsDashboardCard = new SWADashboardCard();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        showLoadingBar();

        mRootView = (CoordinatorLayout) inflater.inflate(R.layout.adt_dashboard_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.dashboard_swipe_refresh_layout);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        // A two-column grid. setDrawerAdapter later installs a span lookup, so wide tiles can span
        // both columns.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mPartitionPagingDeviceView = (PagingDevicePresentableView) mRootView.findViewById(R.id.partition_paging_device_view);

        mAlarmView = (AdtAlarmView) mRootView.findViewById(R.id.adt_alarm_view);

        mArmingContainer = (FrameLayout) mRootView.findViewById(R.id.arming_container);
        mSensorsTroublesParentLayout = (LinearLayout) mRootView.findViewById(R.id.security_sensors_troubles_layout);
        mActiveSensorsLayout = (LinearLayout) mRootView.findViewById(R.id.security_active_sensors);
        mTroubleConditionsLayout = (LinearLayout) mRootView.findViewById(R.id.security_trouble_conditions);
        mDrawerHandle = mRootView.findViewById(R.id.drawer_handle);
        mDrawerHandleImage = (ImageView) mRootView.findViewById(R.id.drawer_handle_image);

        mSevereWeatherAlertsContainer = (FrameLayout) mRootView.findViewById(R.id.swa_container);

        // Cards are added to their containers only if onCreate created them. DashboardViewUtils
        // makes the final decision on whether to add.
        if (mSevereWeatherAlertsDashboardCard != null) {
            DashboardViewUtils.addCardToLayoutIfShould(mSevereWeatherAlertsDashboardCard,
                    mSevereWeatherAlertsContainer, (MainActivity) getActivity(), getAlarmApplication(), getViewLifecycleOwner(),
                    new MultiSystemAccessManager());
        }

        mVideoContainer = (FrameLayout) mRootView.findViewById(R.id.video_container);

        if (mVideoCard != null) {
            DashboardViewUtils.addCardToLayoutIfShould(mVideoCard, mVideoContainer,
                    (MainActivity) getActivity(), getAlarmApplication(), getViewLifecycleOwner(),
                    new MultiSystemAccessManager());
        }

        mBottomSheetDrawerLayout = (FrameLayout) mRootView.findViewById(R.id.device_drawer_layout);
        mDrawerLayoutParams = (CoordinatorLayout.LayoutParams) mBottomSheetDrawerLayout.getLayoutParams();

        mBottomSheetBehavior = (LockableBottomSheetBehavior) BottomSheetBehavior.from(mBottomSheetDrawerLayout);
        // The first accessibility label follows the sheet's current state: the hide wording when
        // expanded, the display wording otherwise.
        mDrawerAccessibilityDescription = mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ?
                getResources().getString(R.string.hide_devices_and_available_actions) : getResources().getString(R.string.display_devices_and_available_actions);

        mArmingVideoLayoutParams = (CoordinatorLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();

        mAlarmView.setOnClickListener(v -> getPresenter().onAlarmStatusClicked());
        mActiveSensorsLayout.setOnClickListener(v -> getPresenter().onActiveSensorsClicked());
        mTroubleConditionsLayout.setOnClickListener(v -> getPresenter().onTroubleConditionsClicked());
        // Sends the current sheet state to the presenter, which decides what a handle click does.
        // The null check covers clicks after onDestroyView has cleared the behavior.
        mDrawerHandle.setOnClickListener(v -> {
            if (mBottomSheetBehavior != null) {
                getPresenter().onDrawerHandleClicked(mBottomSheetBehavior.getState());
            }
        });


        // A result left by the arming details screen is handled once. Clearing the fragment
        // results first stops it from being replayed on the next view creation.
        Bundle resultFromArmingDetailsFragment = getFragmentResults();
        if (resultFromArmingDetailsFragment != null) {

            PresenterMailboxDelegate armingDetailsToPartitionsDelegate = (PresenterMailboxDelegate) super.getMailboxDelegate(resultFromArmingDetailsFragment, "ADT_ARMING_DETAILS_TO_ADT_DASHBOARD");
            if (armingDetailsToPartitionsDelegate != null) {
                setFragmentResults(null);
                getPresenter().onArmingDetailsFragmentFinished(armingDetailsToPartitionsDelegate);
                // The arming container is made visible after the presenter has processed the
                // delegate's contents.
                mArmingContainer.setVisibility(View.VISIBLE);
            }
        }

        ViewCompat.setAccessibilityDelegate(mDrawerHandle, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Adds a click action whose label is the current mDrawerAccessibilityDescription,
                // so screen readers announce whether activating the handle will show or hide the
                // drawer.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        mDrawerAccessibilityDescription));
            }

            // Drops content description change events of the drawer handle.
            @Override
            public void sendAccessibilityEventUnchecked(@NonNull View host,
                                                        @NonNull AccessibilityEvent event) {

                // The test is equality, so an event that carries content-description changes
                // combined with other change types still goes through.
                if (event.getContentChangeTypes() != AccessibilityEvent.CONTENT_CHANGE_TYPE_CONTENT_DESCRIPTION) {
                    super.sendAccessibilityEventUnchecked(host, event);
                }
            }

            @Override
            public void sendAccessibilityEvent(@NonNull View host, int eventType) {

                // When accessibility focus reaches the handle, its description is set, the focus
                // event is sent, and then the drawer is expanded. Focusing the handle alone is
                // enough to open the drawer.
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

                    mDrawerHandle.setContentDescription(getResources().getString(R.string.dashboard_items));

                    super.sendAccessibilityEvent(host, eventType);

                    openDrawer();

                } else {
                    super.sendAccessibilityEvent(host, eventType);
                }
            }

        });

        AccessibilityManager am = (AccessibilityManager) mRootView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Registered so that turning accessibility on or off rebinds every tile.
        // updateClickHandlers reads the accessibility state to decide about long clicks. The
        // listener is removed in onDestroyView.
        am.addAccessibilityStateChangeListener(mAccessibilityStateChangeListener);

        if (spinnerViewCollapser != null) {
            spinnerViewCollapser.collapseSpinnerSwipeView(true);
        }

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shortcut handling runs on every start, but prepareShortcutAction removes the argument,
        // so a given shortcut is acted on only once.
        prepareShortcutAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results go to the presenter after the base class has seen them.
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void passGoogleSignInResultToVideoCard(int requestCode, int resultCode, Intent data) {
        // Forwards an activity result to the video card view found in the video container. If the
        // card is absent, it logs and drops the result.
        AlarmCardLayout cardVideoFragment = getVideoCardFragment();
        if (cardVideoFragment == null) {
            BaseLogger.w("cardVideoFragment not found while attempting to forward activity result.");
            return;
        }

        cardVideoFragment.onNestedActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a ShortcutDetails parcelable reaches the presenter. The SHORTCUT_DETAILS key is removed
     * whether or not it matched, so a later onStart cannot repeat the action.
     */
    private void prepareShortcutAction() {
        Bundle args = getArguments();

        if (args != null) {
            Parcelable extra = args.getParcelable("SHORTCUT_DETAILS");

            if (extra instanceof ShortcutDetails) {
                ShortcutDetails shortcutDetails = (ShortcutDetails) extra;
                getPresenter().onShortcutActions(shortcutDetails);
            }

            args.remove("SHORTCUT_DETAILS");
        }
    }

    @Override
    public List<String> getListForSwipeSpinner() {
        return getPresenter().getAvailableSystemsDescriptions();
    }

    @Override
    public int getSelectedItemInListForSwipeSpinner() {
        return getPresenter().getSelectedSystem();
    }

    @Override
    public boolean enabledSwipeForSwipeSpinner() {
        // Swiping between systems needs both the base class and the presenter to allow it.
        return super.enabledSwipeForSwipeSpinner() && getPresenter().shouldEnableSwipe();
    }

    @Override
    public void updateSelectedCustomer(int selectedIndex) {

        // Switches to the chosen customer and tags the bundle as coming from the action bar menu.
        // Nothing happens if no system switcher is attached.
        if (systemSwitcher != null) {
            systemSwitcher.switchSystem(selectedIndex, BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ACTION_BAR_MENU));
        }

    }

    @Override
    public void trackDashboardLoadSuccessful() {
        CompositeAnalyticsLoggerHelper compositeAnalyticsLoggerHelper = new CompositeAnalyticsLoggerHelper();
        compositeAnalyticsLoggerHelper.trackDashboardLoadSuccessful(getActivity());
    }

    @Override
    public void onItemSelected(int position, boolean fromUser, boolean isUserInteraction) {

        // Analytics are logged only for a swipe made by the user. The presenter is told about
        // every selection.
        if (fromUser && isUserInteraction) {
            ADCAnalyticsUtilsActions.feature("Multi_System_Access", "Dashboard", "Switch_Systems_Swipe");
        }

        getPresenter().onMsaSystemSelected(position);
    }

    @Override
    public void onTap() {
        // Request code 17 is the one onDialogFinished hands to OnDialogFinishedDelegate when the
        // bottom sheet closes.
        showFragmentDialog(DynamicSystemMenuBottomSheet.Companion.newInstance(this, 17));
    }

    @Override
    public void startVideoModalActivity(Intent intent) {
        videoModalActivityLauncher.launch(intent);
    }

    @Override
    public void startDoorbellStreamActivity(final Intent intent) {
        startDoorbellActivityForResult.launch(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go through the same nested path, which forwards them to the video
        // card if it exists.
        onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNestedRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AlarmCardLayout cardVideoFragment = getVideoCardFragment();
        if (cardVideoFragment == null) {
            return;
        }

        cardVideoFragment.onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Finds the video card's view by the card's tag inside the video container. Returns null if no
     * card was created or the view is not present.
     */
    private AlarmCardLayout getVideoCardFragment() {
        if (mVideoCard == null) {
            return null;
        }

        AlarmCardLayout cardVideoFragment = (AlarmCardLayout) mVideoContainer.findViewWithTag(mVideoCard.getTag());
        if (cardVideoFragment == null) {
            BaseLogger.w("CardVideoFragment not found");
            return null;
        }

        return cardVideoFragment;
    }

    /**
     * Same lookup for the SWA card. A miss is logged but null is still returned, and callers test
     * for it.
     */
    private AlarmCardLayout getSevereWeatherAlertsCardFragment() {

        if (mSevereWeatherAlertsDashboardCard == null) {
            return null;
        }

        AlarmCardLayout cardSWAFragment;
        cardSWAFragment = (AlarmCardLayout) mSevereWeatherAlertsContainer.findViewWithTag(mSevereWeatherAlertsDashboardCard.getTag());
        if (cardSWAFragment == null) {
            BaseLogger.w("CardSWAFragment not found");
        }

        return cardSWAFragment;
    }

    @Override
    public void onStop() {
        // Layout listeners are detached and measured heights are cleared, so the next layout
        // request measures rows again from scratch.
        removeOnGlobalLayoutListeners();
        resetMeasuredHeights();

        // Stores whether this fragment was active in the arguments. onCreate reads the value back
        // when the fragment is created again.
        getArguments().putBoolean("EXTRA_REQUEST_MADE", isActiveFragment());

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removes the accessibility listener added in onCreateView before any views are torn down.
        AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        am.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);

        if (mRootView != null) {
            // Children are removed and the references dropped in order: root, video container,
            // then SWA container. Methods that run later must tolerate these nulls.
            mRootView.removeAllViews();
        }


        mRootView = null;

        if (mVideoContainer != null) {
            mVideoContainer.removeAllViews();
        }

        mVideoContainer = null;

        if (mSevereWeatherAlertsContainer != null) {
            mSevereWeatherAlertsContainer.removeAllViews();
        }

        mSevereWeatherAlertsContainer = null;

        mBottomSheetBehavior = null;

        if (mDrawerLayoutParams != null) {
            // Detaching the behavior from the drawer layout params, and dropping the behavior
            // reference above, releases the bottom-sheet behavior.
            mDrawerLayoutParams.setBehavior(null);
        }


        AdtArmingViewUtils.purgeColorResources();

        super.onDestroyView();
    }

    @Override
    public boolean hasFragmentActionBarSpinner() {
        return getPresenter().shouldShowSpinnerSwipe();
    }

    @Override
    public void showArmingOptions(boolean showArmingOptions) {

    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public boolean supportsSwipe() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean usesLoadingBar() {
        return true;
    }

    private void refreshVideoFragment() {
        AlarmCardLayout cardVideoFragment = getVideoCardFragment();
        if (cardVideoFragment == null) {
            return;
        }

        cardVideoFragment.doRefresh();
    }

    private void refreshSevereWeatherAlertsFragment() {
        AlarmCardLayout cardSWAFragment = getSevereWeatherAlertsCardFragment();
        if (cardSWAFragment != null) {
           cardSWAFragment.doRefresh();
        }
    }

    @Override
    public boolean isSpinnerDisabled() {
        return true;
    }

    /**
     * Sets the peek height only while the behavior exists, then resizes the drawer. A drawer
     * height of 0 makes the drawer INVISIBLE; 600 makes it VISIBLE at 600 pixels.
     */
    private void updateDrawerParams(AdtDashboardLayoutParams params) {

        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setPeekHeight(params.mPeekHeight);
        }
        mDrawerLayoutParams.height = params.mDrawerHeight;
        mBottomSheetDrawerLayout.setLayoutParams(mDrawerLayoutParams);
        mBottomSheetDrawerLayout.setVisibility(params.mDrawerHeight > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Picks the coordinator behavior for the arming/video area from the params, then applies the
     * height. Each behavior instance is built once, so the handle height given to the set-height
     * behavior is the one from its first creation.
     */
    private void updateArmingVideoParams(AdtDashboardLayoutParams params) {
        if (params.isCenterYBehaviorEnabled()) {

            if (mCenterYBehavior == null) {
                AlarmBuildConfig alarmBuildConfig = new AlarmBuildConfig();
                mCenterYBehavior = new AdtArmingContainerCenterYBehavior(getContext(), null, alarmBuildConfig.isDebug());
            }
            mArmingVideoLayoutParams.setBehavior(mCenterYBehavior);
        } else {

            // Any running slide-down animation of the arming container is cancelled before the
            // set-height behavior takes over, so the two do not move the view at the same time.
            if (mArmingContainerTranslationYViewPropertyAnimator != null) {
                mArmingContainerTranslationYViewPropertyAnimator.cancel();
                mArmingContainerTranslationYViewPropertyAnimator = null;
            }

            if (mHeightBehavior == null) {
                AlarmBuildConfig alarmBuildConfig = new AlarmBuildConfig();
                mHeightBehavior = new AdtArmingContainerSetHeightBehavior(getContext(), null, params.mHandleHeight, alarmBuildConfig.isDebug());
            }
            mArmingVideoLayoutParams.setBehavior(mHeightBehavior);
        }

        updateArmingVideoHeight(params);
    }

    /**
     * Writes the scroll-view height into the swipe-refresh layout params. When there is no
     * center-Y behavior and no SWA height, it first resets the child positions by hand.
     */
    private void updateArmingVideoHeight(AdtDashboardLayoutParams params) {
        final int scrollViewHeight = params.mScrollViewHeight;
        final View rootView = getView();
        if (!params.isCenterYBehaviorEnabled() && params.mSWAHeight == 0 && rootView != null) {
            // Without center-y behavior and without a SWA card, reset the y positions here
            View firstChild = rootView.findViewById(R.id.arming_container);
            // The arming container is placed at the top and the sensor/trouble layout directly
            // beneath it. For example, an arming height of 400 puts the status layout at y 400.
            firstChild.setY(0);
            View secondChild = rootView.findViewById(R.id.security_sensors_troubles_layout);
            secondChild.setY(params.mArmingHeight);
        }
        mArmingVideoLayoutParams.height = scrollViewHeight;
        mSwipeRefreshLayout.setLayoutParams(mArmingVideoLayoutParams);
    }

    /**
     * When allowed, the drawer is shown and a gesture detector listens on both the refresh layout
     * and its inner scroll view, so a tap on the arming area is reported as a drawer-handle click.
     * When not allowed, the drawer is GONE and both listeners are removed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void allowClickBetweenArmingAndDrawer(boolean allow) {
        mBottomSheetDrawerLayout.setVisibility(allow ? View.VISIBLE : View.GONE);

        if (allow) {
            mGestureDetector = new GestureDetectorCompat(getActivity(), new AdtDashboardGestureDetector());
            View.OnTouchListener gestureDetectorTouchListener = (v, event) -> mGestureDetector.onTouchEvent(event);
            mSwipeRefreshLayout.setOnTouchListener(gestureDetectorTouchListener);
            View armingScrollView = mSwipeRefreshLayout.findViewById(R.id.arming_video_scrollview);
            armingScrollView.setOnTouchListener(gestureDetectorTouchListener);
        } else {
            mGestureDetector = null;
            mSwipeRefreshLayout.setOnTouchListener(null);
            View armingScrollView = mSwipeRefreshLayout.findViewById(R.id.arming_video_scrollview);
            armingScrollView.setOnTouchListener(null);
        }
    }

    @Override
    public void showErrorDialog() {
        // Hides the status rows, then shows a dialog that cannot be cancelled, with request code
        // 6. onDialogFinished sends code 6 to onErrorDialogFinished.
        mSensorsTroublesParentLayout.setVisibility(View.GONE);

        showFragmentDialog(((AlarmDialogFragmentNew.Builder) new AlarmDialogFragmentNew.Builder(this, 6)
                .message(R.string.non_interactive_account)
                .positiveButton(R.string.menu_contact_support)
                .negativeButton(R.string.menu_logout)
                .cancelable(false))
                .build());
    }

    @Override
    public void logOut() {
        getAlarmActivity().logout();
    }

    @Override
    public void showContactSupport() {
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnumUtilKt.getSupportWebView(),
                R.string.menu_support, true), true);
    }

    @Override
    public void showThermostatEventTransparencyDetailsFragment(ThermostatEventTransparencyItem eventItem) {
        startNewFragment(ThermostatEventTransparencyDetailsFragment.newInstance(eventItem), true);
    }

    @Override
    public void hideLoading() {
        hideLoadingBar();
    }

    @Override
    public void notifyDeviceDataChanged() {
        // The adapter exists only after the first setDrawerAdapter call. Before that, the
        // accessibility listener's calls do nothing.
        if (mDrawerAdapter != null) {
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the root listener if any height is expected, and attaches or detaches each per-view
     * listener according to its flag. Each set method removes before adding, so repeated calls
     * never register twice. The weather row is not covered here; it uses its own pre-draw
     * listener.
     */
    @Override
    public void setExpectingLayouts(AdtDashboardLayoutParams pendingLayoutParams) {

        boolean expectingArmingHeight = pendingLayoutParams.isExpectingArmingHeight();
        boolean expectingStatusHeight = pendingLayoutParams.isExpectingStatusHeight();
        boolean expectingListHeight = pendingLayoutParams.isExpectingListHeight();
        boolean expectingVideoHeight = pendingLayoutParams.isExpectingVideoHeight();
        boolean expectingSWAHeight = pendingLayoutParams.isExpectingSWAHeight();

        BaseLogger.i("setExpectingLayouts - " + pendingLayoutParams.toString());

        if (expectingArmingHeight || expectingStatusHeight || expectingListHeight || expectingVideoHeight || expectingSWAHeight) {
            setRootLayoutOnGlobalLayoutListener();
        }
        else {
            removeRootLayoutOnGlobalLayoutListener();
        }

        if (expectingSWAHeight) {
            setSWAContainerOnGlobalLayoutListener();
        } else {
            removeSWAContainerOnGlobalLayoutListener();
        }

        if (expectingArmingHeight) {
            setArmingContainerOnGlobalLayoutListener();
        } else {
            removeArmingContainerOnGlobalLayoutListener();
        }

        if (expectingStatusHeight) {
            setStatusContainerOnGlobalLayoutListener();
        } else {
            removeStatusContainerOnGlobalLayoutListener();
        }

        if (expectingListHeight) {
            setRecyclerViewOnGlobalLayoutListener();
        } else {
            removeRecyclerViewOnGlobalLayoutListener();
        }

        if (expectingVideoHeight) {
            setVideoContainerOnGlobalLayoutListener();
        } else {
            removeVideoContainerOnGlobalLayoutListener();
        }

        // Heights are cleared last, so rows bound during the coming layout pass are measured
        // again.
        resetMeasuredHeights();
    }

    @Override
    public boolean isDrawerExpanded() {
        // Anything other than collapsed counts as expanded, including dragging and settling. With
        // no behavior, the result is false.
        return mBottomSheetBehavior != null && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED;
    }

    @Override
    public void setDrawerAdapter(final ArrayList<TilePresentable> drawerItems) {

        // The adapter is created once per recycler view. Later calls only swap its items.
        if (mRecyclerView.getAdapter() == null) {
            mDrawerAdapter = new AdtDashboardDrawerAdapter();
            mRecyclerView.setAdapter(mDrawerAdapter);
        }

        if (mDrawerAdapter != null) {
            mDrawerAdapter.setDrawerItems(drawerItems);

            // A new span lookup is installed on each call and captures that call's list. For
            // example, spans 2, 1, 1 put the first tile across both columns and the next two side
            // by side. Positions past the end, or an empty or null list, get 1.
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (drawerItems == null || drawerItems.size() == 0 || position >= drawerItems.size()) {
                        return 1;
                    } else {
                        return drawerItems.get(position).getSpan();
                    }
                }
            });
        }

        // Once tiles exist, taps on the arming area are passed to the drawer through
        // allowClickBetweenArmingAndDrawer.
        allowClickBetweenArmingAndDrawer(true);
    }

    @Override
    public void hideDrawer() {
        // The recycler listener is removed before hiding, so no drawer-height report is sent for a
        // list that is GONE.
        removeRecyclerViewOnGlobalLayoutListener();
        mRecyclerView.setVisibility(View.GONE);
        allowClickBetweenArmingAndDrawer(false);
    }

    @Override
    public void setPartitionAdapter(ArrayList<DevicePresentable> presentables, int lastNotifiedPartitionIndex) {
        // The existing pager adapter is updated unless it reports a stale view, which happens when
        // the pager view has been recreated. A new adapter gets this fragment as its listener, so
        // pager events reach notifyItemChanged and notifyItemSelected.
        if (mPartitionStateAdapter != null && !mPartitionStateAdapter.hasStaleView(mPartitionPagingDeviceView)) {
            mPartitionStateAdapter.updateItems(presentables, lastNotifiedPartitionIndex);
        } else {
            mPartitionStateAdapter = new PagingStateAdapter<>(mPartitionPagingDeviceView,
                    presentables, lastNotifiedPartitionIndex, this);
        }

        // Having partitions switches the arming container from the placeholder layout to the real
        // pager.
        mArmingContainer.findViewById(R.id.real_arming_container).setVisibility(View.VISIBLE);
        mArmingContainer.findViewById(R.id.non_arming_container).setVisibility(View.GONE);
    }

    @Override
    public void hidePartitionViewPager() {
        mArmingContainer.findViewById(R.id.real_arming_container).setVisibility(View.GONE);
        LinearLayout layout = mArmingContainer.findViewById(R.id.non_arming_container);
        layout.setVisibility(View.VISIBLE);
        TextView controlText = layout.findViewById(R.id.adt_control_text);
        TextView greeting = layout.findViewById(R.id.adt_greeting_text);
        controlText.setVisibility(View.VISIBLE);
        greeting.setVisibility(View.GONE);
    }

    @Override
    public void showArmingDetails(int selectedPartition) {
        animateArmingSlideUp(selectedPartition);
        animateDrawerSlideOut();
        animateIssuesTroublesSlideRight();
        animateVideoRight();
        animateSwaRight();
    }

    @Override
    public void refreshVideo() {
        refreshVideoFragment();
        // The card is refreshed before the container is made visible. A missing card view means
        // only the visibility changes.
        mVideoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVideo() {
        // The pending video height listener is removed so that a hidden container reports nothing.
        removeVideoContainerOnGlobalLayoutListener();
        mVideoContainer.setVisibility(View.GONE);
    }

    @Override
    public void refreshSevereWeatherAlerts() {
        refreshSevereWeatherAlertsFragment();
        mSevereWeatherAlertsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSevereWeatherAlerts() {
        removeSWAContainerOnGlobalLayoutListener();
        mSevereWeatherAlertsContainer.setVisibility(View.GONE);
    }

    @Override
    public void showDialog(TilePresentable devicePresentable) {
        // Asks the recycler view's parents to stop intercepting the current touch stream, then
        // shows the tile's own dialog with request code 1, which onDialogFinished handles in case
        // 1.
        mRecyclerView.requestDisallowInterceptTouchEvent(true);
        showFragmentDialog(devicePresentable.getDialogFragment(1, "Dashboard"));
    }

    @Override
    public void showActiveSensorDialog() {
        // Request code 2 is handled by case 2 of onDialogFinished, which acts only on result code
        // 4.
        showFragmentDialog(SensorStatusDialogFragment.newInstance(getClass().getCanonicalName(),
                2,
                "Dashboard"));
    }

    @Override
    public void showActiveSensors(ImageStatusPresentable presentable) {
        mActiveSensorsLayout.setVisibility(View.VISIBLE);
        ((ImageView) mActiveSensorsLayout.findViewById(R.id.status_icon)).setImageResource(presentable.getResId());
        ((AlarmTextView) mActiveSensorsLayout.findViewById(R.id.status_text)).setText(presentable.getStatus());

        // TalkBack gets the singular wording for exactly one sensor, and otherwise the plural
        // wording with the count; for example, 3 gives the multiple-sensors string with 3.
        String talkBackDescription = presentable.getNumItems() == 1
                ? getString(R.string.security_details_single_active_sensor)
                : getString(R.string.multiple_active_sensors, presentable.getNumItems());
        String talkBackActionDescription = getString(R.string.accessibility_display_active_sensors);

        ViewAccessibilityExtensionsKt.setTalkBackActionDescription(((AlarmTextView) mActiveSensorsLayout.findViewById(R.id.status_text)),
                talkBackDescription, talkBackActionDescription);
    }

    @Override
    public void hideActiveSensors() {
        mActiveSensorsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showIssuesDialog() {
        // Request code 5 shares the case 4/5 branch of onDialogFinished, which can open a
        // follow-up fragment.
        showFragmentDialog(TroubleItemsDialogFragment.newInstance(getClass().getCanonicalName(),
                5, "Dashboard"));
    }

    @Override
    public void showTroubleConditions(ImageStatusPresentable presentable) {
        mTroubleConditionsLayout.setVisibility(View.VISIBLE);
        ((ImageView) mTroubleConditionsLayout.findViewById(R.id.status_icon)).setImageResource(presentable.getResId());
        ((AlarmTextView) mTroubleConditionsLayout.findViewById(R.id.status_text)).setText(presentable.getStatus());

        // Same singular or plural choice as for active sensors, using the issue strings and the
        // trouble count.
        String talkBackDescription = presentable.getNumItems() == 1
                ? getString(R.string.accessibility_issue)
                : getString(R.string.accessibility_issues, presentable.getNumItems());
        String talkBackActionDescription = getString(R.string.accessibility_issue_list_display);

        ViewAccessibilityExtensionsKt.setTalkBackActionDescription((AlarmTextView) mTroubleConditionsLayout.findViewById(R.id.status_text),
                talkBackDescription, talkBackActionDescription);
    }

    @Override
    public void hideTroubleConditions() {
        mTroubleConditionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showWeatherOnlyView() {
        // INVISIBLE rather than GONE hides the handle image while keeping its space in the layout.
        mDrawerHandleImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void goToFeatureScreen(TilePresentable tileItem) {
        startNewFragment(tileItem.getFeatureScreenFragment(), true);
    }

    @Override
    public void setIsRefreshing(boolean isRefreshing) {
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void setLayoutParams(AdtDashboardLayoutParams layoutParams) {
        // The refresh layout is made visible first. The drawer is sized before the arming/video
        // area.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        updateDrawerParams(layoutParams);
        updateArmingVideoParams(layoutParams);
    }

    @Override
    public void openDrawer() {
        // The announcement is made only when the sheet is actually collapsed before the change.
        // The click-action label is switched after the state change.
        mDrawerHandle.setContentDescription(getResources().getString(R.string.dashboard_items));
        if (mBottomSheetBehavior != null) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                mDrawerHandle.announceForAccessibility(getResources()
                        .getString(R.string.devices_and_available_actions_displayed));
            }

            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        mDrawerAccessibilityDescription = getResources().getString(R.string.hide_devices_and_available_actions);
    }

    @Override
    public void closeDrawer() {
        // Mirrors openDrawer: announces only when closing from expanded, switches the label to
        // display wording, and scrolls the list back to the first tile.
        mDrawerHandle.setContentDescription(getResources().getString(R.string.dashboard_items_collapsed));
        if (mBottomSheetBehavior != null) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mDrawerHandle.announceForAccessibility(getResources()
                        .getString(R.string.devices_and_available_actions_hidden));
            }

            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        mDrawerAccessibilityDescription =
                getResources().getString(R.string.display_devices_and_available_actions);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void setRecyclerViewImportantForAccessibility(boolean isImportant) {
        if (isImportant) {
            mRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            // Hiding the descendants as well keeps a collapsed drawer's tiles out of screen-reader
            // navigation.
            mRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        }
    }

    @Override
    public void slidePartitionsDownFromTop(int firstChildYStartingPos) {
        animateSlideInTroublesSensorsLayout(firstChildYStartingPos);
        animateSlidePartitionsDown(firstChildYStartingPos);
    }

    @Override
    public void slideSWALeftFromRight() {
        ViewUtils.translateViewOnScreenFromRight(mSevereWeatherAlertsContainer, mSevereWeatherAlertsContainer.getWidth());
    }

    /**
     * Reads the system animator duration scale. At 0, animations are off, so the drawer is just
     * made visible. Otherwise the pair's left value is the visible peek height and the right value
     * is the maximum height passed to the vertical move.
     */
    @Override
    public void slideDrawerUpFromBottom(ImmutablePair<Integer, Integer> pair) {
        float animatorDuration = Settings.Global.getFloat(getContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);

        if (animatorDuration == 0) {
            mBottomSheetDrawerLayout.setVisibility(View.VISIBLE);
            return;
        }

        final int finalVisiblePeekHeight = pair.getLeft();
        final int finalVisibleMaxHeight = pair.getRight();

        // During the slide, the handle cannot be clicked and the sheet is locked against dragging.
        // Both are restored in onAnimationEnd.
        mDrawerHandle.setClickable(false);

        if (mBottomSheetBehavior != null) {
            // The behavior is captured in a local, so the end callback unlocks that same instance
            // even if the field has been cleared in the meantime.
            final LockableBottomSheetBehavior bottomSheetBehavior = mBottomSheetBehavior;
            bottomSheetBehavior.setLocked(true);

            final ViewPropertyAnimator vpa = ViewUtils.moveViewOnScreenVertically(mBottomSheetDrawerLayout,
                    finalVisiblePeekHeight, finalVisibleMaxHeight);
            vpa.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mDrawerHandle.setClickable(true);
                    bottomSheetBehavior.setLocked(false);
                    // Clearing the listener stops it from firing again for later animations that
                    // reuse this view's animator.
                    vpa.setListener(null);
                }
            });
            vpa.start();
        }
    }

    @Override
    public void slideVideoLeftFromRight() {
        ViewUtils.translateViewOnScreenFromRight(mVideoContainer, mVideoContainer.getWidth());
    }

    @Override
    public void showInvalidArmMessage() {
        showToastFromBackground(R.string.shortcuts_arm_invalid_message);
    }

    @Override
    public void removeInvalidShortcutAndShowDialog(SecurityShortcutDetails securityShortcutDetails) {
        getAlarmActivity().removeInvalidShortcutAndShowDialog(securityShortcutDetails,
                new ShortcutPreferencesAdapterImpl(getAlarmActivity()));
    }

    @Override
    public void showDesiredStateToast(ArmingStateEnum armingStateEnum) {
        // Maps the requested arming state to its command-sent message.
        int messageResId = getCommandSentMessageResourceId(armingStateEnum);
        showToastFromBackground(messageResId);
    }

    private int getCommandSentMessageResourceId(ArmingStateEnum armingStateEnum) {
        switch (armingStateEnum) {
            case DISARM:
                return R.string.arming_dialog_command_sent_disarm;
            // Night arming uses the same message as stay arming. Any state not listed throws
            // IllegalArgumentException instead of showing a toast.
            case ARM_STAY:
            case ARM_NIGHT:
                return R.string.arming_dialog_command_sent_arm_stay;
            case ARM_AWAY:
                return R.string.arming_dialog_command_sent_arm_away;
            default:
                throw new IllegalArgumentException("Unexpected armingCommandType=" + armingStateEnum.getValue());
        }
    }

    @Override
    public void showEditDashboard() {
        startNewFragment(new AdtEditDashboardFragment(), true);
    }

    private void animateIssuesTroublesSlideRight() {
        ViewUtils.translateViewOffScreenRight(getActivity(), mSensorsTroublesParentLayout);
    }

    private void animateVideoRight() {
        ViewUtils.translateViewOffScreenRight(getActivity(), mVideoContainer);
    }

    private void animateSwaRight() {
        ViewUtils.translateViewOffScreenRight(getActivity(), mSevereWeatherAlertsContainer);
    }

    private void animateDrawerSlideOut() {
        ViewUtils.translateViewOffScreenBottom(getActivity(), mBottomSheetDrawerLayout);
    }

    private void animateSlideInTroublesSensorsLayout(int firstChildYStartingPos) {
        // The status layout is first moved to the shared starting y, then slid in from the right
        // by its own width.
        mSensorsTroublesParentLayout.setTranslationY(firstChildYStartingPos);
        ViewUtils.translateViewOnScreenFromRight(mSensorsTroublesParentLayout, mSensorsTroublesParentLayout.getWidth());
    }

    private void animateArmingSlideUp(final int selectedPartitionId) {
        // Moves the container back to translation 0 over 300 ms. Only a normal end, not a cancel,
        // opens the security screen for the captured partition id.
        mArmingContainer.animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // no-op.
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startNewFragment(AdtSecurityFragment.newInstance(selectedPartitionId), true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // no-op.
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // no-op.
                    }
                });
    }

    private void animateSlidePartitionsDown(int firstChildYStartingPos) {
        // The center-Y behavior is turned off for the 300 ms slide so it does not reposition the
        // container mid-animation. onAnimationEnd turns it back on.
        if (mCenterYBehavior != null) {
            mCenterYBehavior.setEnabled(false);
        }

        mArmingContainer.setVisibility(View.VISIBLE);

        mArmingContainerTranslationYViewPropertyAnimator = mArmingContainer.animate()
                .translationY(firstChildYStartingPos)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // no-op.
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mCenterYBehavior != null) {
                            mCenterYBehavior.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // no-op.
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // no-op.
                    }
                });
    }

    @Override
    public void clearAlarms(boolean disarmedEventOffline) {
        // Both the root background and the alarm view are cleared; the flag is passed to the root
        // helper.
        AdtArmingViewUtils.clearAlarms(mRootView, disarmedEventOffline);
        mAlarmView.clearAlarms();
    }

    @Override
    public void showAlarms(ArrayList<AlarmPresentable> deviceAlarms,
                           AlarmStatusPresentable alarmStatusPresentable,
                           boolean disarmedEventOffline,
                           CancelableAlarm sensorDevicesData) {
        // The root background shows the alarmed look, and the alarm view receives the status and
        // list of alarms.
        AdtArmingViewUtils.setAlarmedBackground(mRootView, disarmedEventOffline);
        mAlarmView.setAlarms(alarmStatusPresentable, deviceAlarms);
    }

    @Override
    public void refreshBranding() {
        if (brandingProvider != null) {
            brandingProvider.brandWindow();
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        super.onDialogFinished(requestCode, resultCode, data);

        // Requires a non-null result intent. The extra bundle may be null, but cases 10, 1 and 3
        // read it without a check whenever the result code is 4.
        final Bundle results = data.getBundleExtra("extra_args");
        switch (requestCode) {
            case 10:

                // Result code 4 carries the device, the selected rule index and the group
                // identifier from the Baa dialog.
                if (resultCode == 4) {
                    int deviceId = results.getInt("EXTRA_DEVICE_ID");
                    int arrayIndexSelected = results.getInt("selectedRuleIndex");
                    BaaCardGroupIdentifier groupIdentifierSelected =
                            results.getParcelable("selectedRuleIdentifier");

                    getPresenter().onBaaDialogFinished(deviceId, arrayIndexSelected, groupIdentifierSelected);
                }

                break;
            case 17:
                // Request 17 comes from the system bottom sheet opened in onTap. The delegate
                // applies the result through the switchers, the spinner collapser and the web view
                // launcher.
                OnDialogFinishedDelegate onDialogFinishedDelegate = new OnDialogFinishedDelegate(resultCode, data);
                onDialogFinishedDelegate.handleResultCode(systemSwitcher, systemGroupSwitcher, spinnerViewCollapser, webViewLauncher);
                break;
            case 6:
                getPresenter().onErrorDialogFinished(resultCode);
                break;
            case 1:
                if (resultCode == 4) {
                    int deviceId = results.getInt("EXTRA_DEVICE_ID");
                    getPresenter().onDialogFinished(deviceId);
                    return;
                }
                break;
            case 3:
                if (resultCode == 4) {
                    int deviceId = results.getInt("EXTRA_DEVICE_ID");
                    ThermostatEventTransparencyItem eventItem = results.getParcelable("EXTRA_EVENT_TRANSPARENCY_ITEM");
                    getPresenter().onThermostatDialogFinished(eventItem, deviceId);
                }
                break;
            case 2:
                if (resultCode == 4) {
                    getPresenter().onActiveSensorDialogFinished(resultCode);
                    return;
                }
                break;
            // Request codes 4 and 5 share one branch. Result 1 hands the dialog back to the
            // presenter for scenes. Result 4 builds a fragment from a LazyFragmentInitializer and
            // the bundle stored in the extras, and opens it.
            case 4:
            case 5:
                switch (resultCode) {
                    case 1:
                        getPresenter().onSceneDialogFinished(this);
                        return;
                    case 4:
                        if (results != null) {
                            LazyFragmentInitializer batteryIssuesLazyFragmentInitializer = (LazyFragmentInitializer) results.getSerializable("ARG_FRAGMENT_TO_LAUNCH");
                            Bundle argForNewFragment = results.getBundle("ARG_FRAGMENT_BUNDLE");
                            // The initializer's exec result is cast to AlarmFragment, so it must
                            // build one.
                            startNewFragment((AlarmFragment) batteryIssuesLazyFragmentInitializer.exec(argForNewFragment), true);
                        }
                        return;
                }
                break;
            case 400:
                onVideoDialogFinished(requestCode, resultCode, data);
                return;
            case 1002:
            case 1003:
            case 1007:
                onVideoDialogFinished(requestCode, resultCode, data);
                break;
            // These SWA request codes are offered to the SWA card first and then also to the video
            // card.
            case 1990:
            case 1991:
            case 1992:
                onSWADialogFinished(requestCode, resultCode);
                onVideoDialogFinished(requestCode, resultCode, data);
                return;
            default:
                break;
        }

        // Branches that end with break arrive here and log; only the branches that return skip the
        // log.
        BaseLogger.e(String.format("Unexepected resultCode=%d, requestCode=%d", resultCode, requestCode));
    }

    private void onSWADialogFinished(int requestCode, int resultCode) {
        // The SWA card's view must be a CardSWALayout. The result reaches its presenter only if
        // both the view and the presenter exist.
        CardSWALayout cardSWALayout = (CardSWALayout) getSevereWeatherAlertsCardFragment();

        if (cardSWALayout == null || cardSWALayout.getPresenter() == null) {
            BaseLogger.w("CardSWALayout presenter not found while attempting to forward SWA dialog action");
            return;
        }

        ((CardSWAPresenter) cardSWALayout.getPresenter()).onDialogFinished(requestCode, resultCode);
    }

    private void onVideoDialogFinished(int requestCode, int resultCode, Intent data) {
        AlarmCardLayout cardVideoFragment = getVideoCardFragment();
        if (cardVideoFragment == null) {
            BaseLogger.w("cardVideoFragment not found while attempting to forward video dialog closing action");
            return;
        }

        cardVideoFragment.onDialogFinished(requestCode, resultCode, data);
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public int getTitleResource() {
        return R.string.adt_dashboard;
    }

    @Override
    public void notifyItemChanged(int selectedIndex) {
        getPresenter().onPartitionChanged(selectedIndex);
    }

    @Override
    public void notifyItemSelected(PartitionPresentable item) {getPresenter().onArmingContainerClicked(item);}

    /**
     * Adds the margin on both sides. For example, content 120 with margin 8 gives 120 + 8 + 8 =
     * 136.
     */
    private int getRowHeight(int contentHeight, int margin) {
        return contentHeight + margin + margin;
    }

    private void callOnDrawerLayout() {
        // The handle text height is the handle image height plus the drawer padding. The same
        // padding is sent separately as the tile margin.
        final int textHeight = getResources().getDimensionPixelOffset(R.dimen.drawer_handle_image_height)
                + getResources().getDimensionPixelSize(R.dimen.dashboard_drawer_padding);
        final int devicePresentableMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_drawer_padding);

        // Sends the list height and the latest measured row heights. A row height of 0 means that
        // row was not measured.
        getPresenter().onDrawerLayout(mRecyclerView.getHeight(), mDeviceRowHeight, mWeatherRowHeight, textHeight, devicePresentableMargin);
    }

    /**
     * Each set method below follows the same order: remove any earlier registration, request a
     * layout so a pass is sure to happen, then add the listener.
     */
    private void setRootLayoutOnGlobalLayoutListener() {
        removeRootLayoutOnGlobalLayoutListener();
        if (mRootView != null) {
            mRootView.requestLayout();
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mRootViewLayoutListener);
        }
    }

    private void removeRootLayoutOnGlobalLayoutListener() {
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootViewLayoutListener);
        }
    }

    private void setArmingContainerOnGlobalLayoutListener() {
        removeArmingContainerOnGlobalLayoutListener();
        mArmingContainer.requestLayout();
        mArmingContainer.getViewTreeObserver().addOnGlobalLayoutListener(mArmingContainerLayoutListener);
    }

    private void removeArmingContainerOnGlobalLayoutListener() {
        mArmingContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mArmingContainerLayoutListener);
    }

    private void setStatusContainerOnGlobalLayoutListener() {
        removeStatusContainerOnGlobalLayoutListener();
        mSensorsTroublesParentLayout.requestLayout();
        mSensorsTroublesParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mStatusContainerLayoutListener);
    }

    private void removeStatusContainerOnGlobalLayoutListener() {
        mSensorsTroublesParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mStatusContainerLayoutListener);
    }

    /**
     * Only a weather pager that has been bound can be observed. Before WeatherViewHolder runs,
     * both set and remove do nothing.
     */
    private void setWeatherViewPreDrawListener() {
        removeWeatherViewPreDrawListener();
        if (mWeatherPagerView != null) {
            mWeatherPagerView.getViewTreeObserver().addOnPreDrawListener(mWeatherViewPreDrawListener);
        }
    }

    private void removeWeatherViewPreDrawListener() {
        if (mWeatherPagerView != null) {
            mWeatherPagerView.getViewTreeObserver().removeOnPreDrawListener(mWeatherViewPreDrawListener);
        }
    }

    public void setRecyclerViewOnGlobalLayoutListener() {
        removeRecyclerViewOnGlobalLayoutListener();
        mRecyclerView.requestLayout();
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mRecyclerViewLayoutListener);
    }

    private void removeRecyclerViewOnGlobalLayoutListener() {
        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mRecyclerViewLayoutListener);
    }

    private void setVideoContainerOnGlobalLayoutListener() {
        if (mVideoContainer != null) {
            removeVideoContainerOnGlobalLayoutListener();
            mVideoContainer.requestLayout();
            mVideoContainer.getViewTreeObserver().addOnGlobalLayoutListener(mVideoContainerListener);
        }
    }

    private void removeVideoContainerOnGlobalLayoutListener() {
        if (mVideoContainer != null) {
            mVideoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mVideoContainerListener);
        }
    }

    private void setSWAContainerOnGlobalLayoutListener() {
        if (mSevereWeatherAlertsContainer != null) {
            removeSWAContainerOnGlobalLayoutListener();
            mSevereWeatherAlertsContainer.requestLayout();
            mSevereWeatherAlertsContainer.getViewTreeObserver().addOnGlobalLayoutListener(mSWAContainerListener);
        }
    }

    private void removeSWAContainerOnGlobalLayoutListener() {
        if (mSevereWeatherAlertsContainer != null) {
            mSevereWeatherAlertsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mSWAContainerListener);
        }
    }

    /**
     * Detaches every layout and pre-draw listener. onStop calls it so no callback reaches the
     * presenter while the fragment is stopped.
     */
    private void removeOnGlobalLayoutListeners() {
        removeRootLayoutOnGlobalLayoutListener();
        removeArmingContainerOnGlobalLayoutListener();
        removeStatusContainerOnGlobalLayoutListener();
        removeWeatherViewPreDrawListener();
        removeRecyclerViewOnGlobalLayoutListener();
        removeVideoContainerOnGlobalLayoutListener();
        removeSWAContainerOnGlobalLayoutListener();
    }

    /**
     * Fires on each global layout until the root has a nonzero height, then reports it once and
     * unregisters itself. The same one-shot pattern holds for the listeners that follow.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mRootViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mRootView != null && mRootView.getHeight() > 0) {
                getPresenter().onRootLayout(mRootView.getHeight());
                removeRootLayoutOnGlobalLayoutListener();
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mArmingContainerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mArmingContainer.getHeight() > 0) {
                // Reports the arming container's laid-out height, which the presenter uses to
                // compute layout params.
                getPresenter().onPartitionLayout(mArmingContainer.getHeight());
                removeArmingContainerOnGlobalLayoutListener();
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mStatusContainerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mSensorsTroublesParentLayout.getHeight() > 0) {
                // Reports the sensor/trouble layout height once it is positive.
                getPresenter().onStatusLayout(mSensorsTroublesParentLayout.getHeight());
                removeStatusContainerOnGlobalLayoutListener();
            }
        }
    };

    private ViewTreeObserver.OnPreDrawListener mWeatherViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Returning false cancels the current frame's draw, so drawing is held back until the
            // weather pager, the active fragment and the populated list all have sizes. The
            // listener then records the row height, removes itself and reports the drawer layout.
            if (mWeatherRowHeight == 0 && mWeatherPagerView.getMeasuredHeight() > 0
                    && isActiveFragment() && mRecyclerView.getHeight() > 0 && mRecyclerView.getAdapter() != null) {
                mWeatherRowHeight = getRowHeight(mWeatherPagerView.getMeasuredHeight(),
                        getResources().getDimensionPixelSize(R.dimen.weather_presentable_tile_margin));

                removeWeatherViewPreDrawListener();
                callOnDrawerLayout();
                return true;
            }

            return false;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mRecyclerViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Also waits for the drawer handle to be laid out, because callOnDrawerLayout's
            // measurements assume the handle is in place.
            if (isActiveFragment() && mRecyclerView.getHeight() > 0 && mRecyclerView.getAdapter() != null
                    && mDrawerHandle.getHeight() > 0) {
                removeRecyclerViewOnGlobalLayoutListener();
                callOnDrawerLayout();
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mVideoContainerListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mVideoContainer != null && mVideoContainer.getHeight() > 0) {
                final Resources resources = mVideoContainer.getContext().getResources();
                int pttHeight = resources.getDimensionPixelSize(R.dimen.video_ptt_button_height);

                // The reported video height includes the push-to-talk button dimension. For
                // example, a 300 pixel container plus a 48 pixel button gives 348.
                getPresenter().onVideoLayout(mVideoContainer.getHeight() + pttHeight);
                removeVideoContainerOnGlobalLayoutListener();
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mSWAContainerListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mSevereWeatherAlertsContainer != null && mSevereWeatherAlertsContainer.getHeight() > 0) {
                getPresenter().onSWALayout(mSevereWeatherAlertsContainer.getHeight());
                // Reports the SWA card height, which updateArmingVideoHeight later uses to decide
                // whether to reset positions by hand.
                removeSWAContainerOnGlobalLayoutListener();
            }
        }
    };

    /**
     * Zero marks both row heights as unmeasured, which makes the view holders measure again on
     * their next bind.
     */
    private void resetMeasuredHeights() {
        mDeviceRowHeight = 0;
        mWeatherRowHeight = 0;
    }

    private class AdtDashboardGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hit-tests the tap against the swipe-refresh layout. On a hit, the presenter gets a
            // handle click with STATE_EXPANDED as the current state, and the event is consumed.
            boolean hitRefresh = ViewUtils.hitTest(mSwipeRefreshLayout, (int) e.getX(), (int) e.getY());

            if (hitRefresh) {
                getPresenter().onDrawerHandleClicked(BottomSheetBehavior.STATE_EXPANDED);
                return true;
            } else {
                return false;
            }
        }
    }

    private class AdtDashboardDrawerAdapter extends BaseDashboardDrawerAdapter<DrawerItemViewHolder> {

        private RowHeightMeasuringDelegate mRowHeightMeasuringDelegate = new RowHeightMeasuringDelegate();

        @Override
        public DrawerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DrawerItemViewHolder drawerItemViewHolder;
            // View types: 2 is thermostat, 3 scenes, 4 weather, 9 Baa text tile, 8 business hour,
            // 5 edit dashboard. The default label sits among the cases but applies only to the
            // unlisted types, which get the plain device tile.
            switch (viewType) {
                case 2:
                    drawerItemViewHolder = new ThermostatDevicePresentableViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.thermostat_presentable_tile_view, parent, false));
                    break;
                default:
                    drawerItemViewHolder = new DevicePresentableViewHolder<>(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.device_presentable_tile_view, parent, false));
                    break;
                case 3:
                    drawerItemViewHolder = new ScenesPresentableViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.device_presentable_tile_view, parent, false));
                    break;
                case 4:
                    drawerItemViewHolder = new WeatherViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.weather_layout, parent, false));
                    break;
                case 9:
                    drawerItemViewHolder = new BusinessActivityAnalyticsPresentableViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.text_presentable_tile_view, parent, false));
                    break;
                case 8:
                    drawerItemViewHolder = new BusinessHourViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.business_hour_tile_view, parent, false));
                    break;
                case 5:
                    drawerItemViewHolder = new EditDashboardViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adt_edit_dashboard_row_layout, parent, false));
                    break;
            }

            return drawerItemViewHolder;
        }

        @Override
        public void onBindViewHolder(DrawerItemViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // After the base class binds the item, the delegate gives the holder its own measuring
            // hook and then fills in the shared row height if it is still unmeasured.
            mRowHeightMeasuringDelegate.measureHeightIfNecessary(holder, mRecyclerView.getWidth());
        }
    }

    /**
     * The holder writes the fragment-wide mWeatherPagerView field, so the pre-draw listener and
     * its set and remove methods act on the most recently bound weather pager.
     */
    private class WeatherViewHolder extends DrawerItemViewHolder<WeatherPresentable> {

        private PagingStateAdapter<PagingWeatherPresentableView, WeatherPresentable> mmWeatherStateAdapter;

        public WeatherViewHolder(View v) {
            super(v);
            init(v);
        }

        private void init(View v) {
            mWeatherPagerView = (PagingWeatherPresentableView) v.findViewById(R.id.weather_paging_view);
        }

        @Override
        public int getClickableViewId() {
            // A view id of 0 together with disabled click handlers means updateClickHandlers
            // returns at once, and the weather row never gets click listeners.
            return 0;
        }

        @Override
        public boolean shouldEnableClickHandlers() {
            return false;
        }

        @Override
        public void update(WeatherPresentable devicePresentable) {
            super.update(devicePresentable);

            // The presentable is copied into two pages, the current summary and the forecast. Page
            // 0 is selected.
            ArrayList<WeatherPresentable> tabs = new ArrayList<>();

            // One page for the current summary and one for the forecast summary
            WeatherPresentable todayItem = new WeatherPresentable(devicePresentable);
            todayItem.setWeatherMode(WeatherPresentable.WeatherMode.CURRENT_SUMMARY);

            WeatherPresentable forecastItem = new WeatherPresentable(devicePresentable);
            forecastItem.setWeatherMode(WeatherPresentable.WeatherMode.FORECAST_SUMMARY);

            tabs.add(todayItem);
            tabs.add(forecastItem);

            // The pager adapter is updated in place unless its view is stale. A new adapter gets a
            // copy of the pages and no item listener.
            if (mmWeatherStateAdapter != null && !mmWeatherStateAdapter.hasStaleView(mWeatherPagerView)) {
                mmWeatherStateAdapter.updateItems(tabs, 0);
            } else {
                mmWeatherStateAdapter = new PagingStateAdapter<>(mWeatherPagerView,
                        new ArrayList<>(tabs), 0, null);
            }

        }

        @Override
        public void setToInitialState() {

        }

        @Override
        public void measureHeightIfNecessary(int recyclerViewWidth) {
            // Runs only while the weather row is unmeasured: it tells the presenter a weather
            // layout is pending, then waits for the pre-draw listener to measure it.
            if (mWeatherRowHeight == 0) {
                getPresenter().setExpectingWeatherLayout();

                setWeatherViewPreDrawListener();
            }
        }
    }

    public static class BusinessActivityAnalyticsPresentableViewHolder extends DevicePresentableViewHolder<BusinessActivityAnalyticsPresentable> {

        /**
         * Must not get a field initializer. init runs from the superclass constructor, and an
         * initializer would afterwards overwrite the binding set there.
         */
        private TextPresentableTileViewBinding mmViewBinding;

        public BusinessActivityAnalyticsPresentableViewHolder(View v) {
            super(v);
        }

        @Override
        protected void init(View v) {
            super.init(v);
            mmViewBinding = TextPresentableTileViewBinding.bind(v);
        }

        @Override
        protected void updatePrimaryDisplay() {
            super.updatePrimaryDisplay();
            // Text and colour both come from the bound presentable, after the base class has drawn
            // the icon.
            mmViewBinding.textValue.setText(mmDevice.getValue(itemView.getContext()));
            mmViewBinding.textValue.setTextColor(mmDevice.getDeviceStatusColor());
        }


    }

    private class BusinessHourViewHolder extends DrawerItemViewHolder<BusinessHourPresentable> {

        private TextView mmEventTitle;
        private TextView mmEventTime;
        private ImageView mmEventGlyph;
        private CardView mmEntireTile;

        public BusinessHourViewHolder(View v) {
            super(v);

            mmEventTitle = (TextView) v.findViewById(R.id.card_business_hour_event_text);
            mmEventTime = (TextView) v.findViewById(R.id.card_business_hour_time_stamp);
            mmEventGlyph = (ImageView) v.findViewById(R.id.card_business_hour_status_glyph_medium);
            mmEntireTile = (CardView) v.findViewById(R.id.card_adt_business_hour_root);

            // The whole card's click action gets a label for viewing more recent business events.
            String accessibilityDescription = getResources().getString(R.string.view_additional_recent_business_events);
            ViewAccessibilityExtensionsKt.setTalkBackActionDescription(mmEntireTile, accessibilityDescription);

        }

        @Override
        public int getClickableViewId() {
            return R.id.card_adt_business_hour_root;
        }

        @Override
        public boolean shouldEnableClickHandlers() {
            return true;
        }

        @Override
        public void update(BusinessHourPresentable devicePresentable) {
            super.update(devicePresentable);

            mmEventTitle.setText(devicePresentable.getEventTitle());
            mmEventTime.setText(devicePresentable.getEventTime());
            mmEventGlyph.setImageResource(devicePresentable.getEventGlyph());

            // The card's content description joins the event title and time, so screen readers
            // read the latest event as one phrase.
            String eventDetails = getResources().getString(R.string.latest_business_event, mmEventTitle.getText(),
                    mmEventTime.getText());
            mmEntireTile.setContentDescription(eventDetails);
        }

        @Override
        public void measureHeightIfNecessary(int recyclerViewWidth) {
            // Each bind overwrites the shared device row height with this tile's measured height
            // plus its two margins. The delegate calls this hook before its own check, so a
            // business-hour value keeps the generic measurement from running.
            itemView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Resources r = getResources();
            mDeviceRowHeight = itemView.getMeasuredHeight()
                    + r.getDimensionPixelSize(R.dimen.business_hour_presentable_tile_margin)
                    + r.getDimensionPixelSize((R.dimen.business_hour_presentable_tile_contents_margin));
        }
    }

    private class EditDashboardViewHolder extends DrawerItemViewHolder<EditDashboardPresentable> {

        private EditDashboardPresentable mmPresentable;

        public EditDashboardViewHolder(View v) {
            super(v);


        }

        @Override
        public int getClickableViewId() {
            return R.id.adt_edit_home_screen_tile;
        }

        @Override
        public boolean shouldEnableClickHandlers() {
            // Reads the presentable stored by update, so update must be called before any click
            // handling.
            return mmPresentable.isEnabled();
        }

        @Override
        public void update(EditDashboardPresentable devicePresentable) {
            // The presentable is stored before refreshViewState and super.update, because both
            // call shouldEnableClickHandlers, which reads it.
            mmPresentable = devicePresentable;
            refreshViewState();
            super.update(devicePresentable);

            final String talkBackDescription = getString(R.string.edit);

            ViewAccessibilityExtensionsKt.setTalkBackActionDescription(itemView, talkBackDescription);
        }

        @Override
        public void setToInitialState() {

        }

        private void refreshViewState() {
            // Enables or disables the edit tile and sets its alpha to match the presentable.
            ViewExtensionsKt.setEnabledAndAlpha(itemView.findViewById(getClickableViewId()), shouldEnableClickHandlers());
        }



    }

    private final AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener = new AccessibilityManager.AccessibilityStateChangeListener() {
        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            // Any change in the accessibility state rebinds the tiles so their long-click setup is
            // recomputed.
            notifyDeviceDataChanged();
        }
    };

    public static class DevicePresentableViewHolder<P extends DevicePresentable & TilePresentable> extends DrawerItemViewHolder<P> {

        /**
         * These fields are set by init from the constructor and have no initializers, so subclass
         * overrides of init can set them safely.
         */
        ImageView mmIcon;
        TextView mmName;
        TextView mmStatus;
        /**
         * The presentable last passed to update. The display, status, animation and click checks
         * all read it.
         */
        P mmDevice;

        ProgressPulseAnimation mAnimation;

        public DevicePresentableViewHolder(View v) {
            super(v);
            init(v);
        }

        protected void init(View v) {
            mmIcon = (ImageView) v.findViewById(R.id.device_icon);
            mmName = (TextView) v.findViewById(R.id.device_name);
            mmStatus = (TextView) v.findViewById(R.id.device_status);
        }

        @Override
        public int getClickableViewId() {
            return R.id.tile_clickable_layout;
        }

        protected View getTargetAnimationView() {
            return mmIcon;
        }

        @Override
        public void setToInitialState() {
            // Clears the icon and the listeners set directly on the item view before the holder is
            // reused.
            resetIcon();
            resetClickHandlers();
        }

        protected void resetIcon() {
            mmIcon.setImageResource(0);
        }

        protected void resetClickHandlers() {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }

        @Override
        public void update(P devicePresentable) {
            // The device is stored first, because every update step reads mmDevice. The visual
            // steps then run before the click handlers and the TalkBack label.
            mmDevice = devicePresentable;
            updatePrimaryDisplay();
            updateDeviceDescription();
            updateDeviceStatus();
            updateAnimation();
            updateClickHandlers(devicePresentable);
            updateTalkBackActionDescription(devicePresentable);
        }

        protected void updatePrimaryDisplay() {
            mmIcon.setImageResource(mmDevice.getIconHd());
        }

        protected void updateDeviceDescription() {
            mmName.setText(mmDevice.getDeviceDescription());
        }

        protected void updateDeviceStatus() {
            mmStatus.setText(mmDevice.getDeviceStatusDescription());
        }

        protected void updateAnimation() {
            // A polling device pulses its animation view and status until a later update finds it
            // no longer polling.
            if (mmDevice.isDevicePolling()) {
                startPolling();
            } else {
                clearPolling();
            }
        }

        public void startPolling() {
            // Each call builds a fresh pulse for the holder's animation view and status text.
            mAnimation = new ProgressPulseAnimation(getTargetAnimationView(), mmStatus);
            mAnimation.start();
        }

        public void clearPolling() {
            if (mAnimation != null) {
                // Stops the pulse, passing true to stop, and drops the reference so the next
                // clearPolling does nothing.
                mAnimation.stop(true);
                mAnimation = null;
            }
        }

        @Override
        public boolean shouldEnableClickHandlers() {
            return mmDevice.isEnabled();
        }

        private void updateTalkBackActionDescription(P devicePresentable) {
            String talkBackDescription = itemView.getContext()
                    .getString(R.string.accessibility_view_device_options, mmDevice.getDeviceDescription());
            // Compares the two behaviors by reference. If they are the same, the label goes on the
            // click action; otherwise it goes on the long-click action.
            final boolean isSameClick = ((TilePresentable)devicePresentable).getOnClickBehavior() == ((TilePresentable)devicePresentable).getOnLongClickBehavior();
            final int actionType = isSameClick ? AccessibilityNodeInfoCompat.ACTION_CLICK : AccessibilityNodeInfoCompat.ACTION_LONG_CLICK;

            ViewAccessibilityExtensionsKt.setTalkBackActionDescription(itemView.findViewById(getClickableViewId()),
                    talkBackDescription, actionType);
        }

    }

    /**
     * Scene tiles pulse for a fixed 1 second when polling starts. clearPolling is a no-op, so that
     * timed pulse always runs to its end.
     */
    public static class ScenesPresentableViewHolder extends DevicePresentableViewHolder<DashboardScenePresentable> {

        public ScenesPresentableViewHolder(View v) {
            super(v);
        }

        @Override
        public void clearPolling() {
            //no-op
        }

        @Override
        public void startPolling() {
            mAnimation = new ProgressPulseAnimation(getTargetAnimationView(), mmStatus);
            mAnimation.startForXSeconds(1);
        }

    }

    public static class ThermostatDevicePresentableViewHolder extends DevicePresentableViewHolder<ThermostatPresentable> {

        /**
         * Assigned in the overriding init before super.init, during the superclass constructor.
         * They have no initializers, so the assignments survive.
         */
        FrameLayout mmThermostatView;
        ImageView mmThermostatRing;
        AdtThermostatTemperatureView mmTempView;

        public ThermostatDevicePresentableViewHolder(View v) {
            super(v);
        }

        @Override
        protected void init(View v) {
            mmThermostatView = (FrameLayout) v.findViewById(R.id.temperature_background);
            mmTempView = (AdtThermostatTemperatureView) v.findViewById(R.id.adt_thermostat_temp_view);
            mmThermostatRing = (ImageView) v.findViewById(R.id.thermostat_mode_ring);
            super.init(v);
        }

        /**
         * The pulse animates the temperature background instead of the device icon.
         */
        @Override
        protected View getTargetAnimationView() {
            return mmThermostatView;
        }

        /**
         * Thermostat tiles never set the icon in updatePrimaryDisplay, so there is nothing to
         * reset.
         */
        @Override
        protected void resetIcon() {
            //no-op
        }

        @Override
        protected void updatePrimaryDisplay() {
            //we don't call super here
            mmTempView.updateView(mmDevice.getDeviceSecondaryDescription(), mmDevice.getDeviceTertiaryDescription());
            // The temperature view shows the secondary and tertiary descriptions, and the ring
            // takes its background drawable from the presentable.
            mmThermostatRing.setBackground(ContextCompat.getDrawable(itemView.getContext(), mmDevice.getBackgroundResId()));
        }

    }

    /**
     * The holder's own hook runs first. The generic measurement runs only while no row height has
     * been recorded, so the first measured tile sets the height used for every device row.
     */
    private class RowHeightMeasuringDelegate {
        public void measureHeightIfNecessary(DrawerItemViewHolder drawerItemViewHolder, int recyclerViewWidth) {
            drawerItemViewHolder.measureHeightIfNecessary(recyclerViewWidth);
            if (mDeviceRowHeight == 0) {
                // The device row height is measured only once.
                drawerItemViewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerViewWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                mDeviceRowHeight = getRowHeight(drawerItemViewHolder.itemView.getMeasuredHeight(),
                        getResources().getDimensionPixelSize(R.dimen.device_presentable_tile_margin));
            }
        }
    }

    /**
     * Base for every drawer tile holder. Subclasses name the clickable child view and decide
     * whether click handlers are enabled.
     */
    public static abstract class DrawerItemViewHolder<T extends TilePresentable> extends RecyclerView.ViewHolder implements UpdatableViewHolder<T> {

        public DrawerItemViewHolder(View v) {
            super(v);
        }

        @Override
        public void update(T devicePresentable) {
            updateClickHandlers(devicePresentable);
        }

        protected void updateClickHandlers(T  presentable) {

            // A disabled tile returns early, without setting or clearing any listeners.
            boolean shouldHandleClick = shouldEnableClickHandlers();
            if (!shouldHandleClick) return;

            Behavior clickBehavior = presentable.getOnClickBehavior();
            if (clickBehavior != null) {
                // Listeners go on the child view returned by getClickableViewId, and each runs the
                // presentable's behavior.
                itemView.findViewById(getClickableViewId()).setOnClickListener(v -> {
                    clickBehavior.performBehavior(presentable);
                });
            }

            Behavior longClickBehavior = presentable.getOnLongClickBehavior();
            if (longClickBehavior != null) {

                final AccessibilityManager am = (AccessibilityManager) itemView.getContext()
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);
                final boolean isAccessibilityOn = am.isEnabled();
                // With accessibility on and the same behavior object for click and long click,
                // long click is turned off on the child view. In every other case, a long-click
                // listener runs the behavior and consumes the event.
                if (isAccessibilityOn && longClickBehavior == clickBehavior) {
                    //OnClick and OnLongClick are the same behavior for this tile, so we disable
                    //long click for the benefit of talkback.
                    itemView.findViewById(getClickableViewId()).setLongClickable(false);
                } else {
                    itemView.findViewById(getClickableViewId()).setOnLongClickListener(v -> {
                        longClickBehavior.performBehavior(presentable);
                        return true;
                    });
                }
            }
        }

        /**
         * Default hooks do nothing; subclasses override them to reset state or measure their row
         * height.
         */
        public void setToInitialState() {

        }

        public void measureHeightIfNecessary(int recyclerViewWidth) {

        }

        public abstract boolean shouldEnableClickHandlers();

        public abstract int getClickableViewId();
    }
}
