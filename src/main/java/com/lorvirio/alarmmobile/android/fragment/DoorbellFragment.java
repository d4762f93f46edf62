/*
 * Shows the doorbell cameras as horizontally swipeable pages kept in step with a spinner, and acts
 * as the view for a presenter: the presenter makes the decisions and calls back into methods here
 * to open screens, show dialogs or toggle layouts and menu items. A new camera list arrives
 * through updateCameraItemList, which refills both the page adapter and the spinner in the same
 * order, so a spinner index equals a page index. Selection runs both ways: picking in the spinner
 * scrolls the pager and reports the position, and a swipe that settles on a new page reports that
 * page, with mPageHasSwiped keeping the next spinner callback from scrolling or reporting a second
 * time. The recovery flow stores DoorbellRecoveryInfo in dialog argument bundles and reads it back
 * in onDialogFinished. Each permission query builds a new MultiSystemAccessManager and checker
 * when it is called.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewChangeVideoSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's DoorbellView and as the listener that each page holder calls for
 * glyph taps and streaming-permission checks.
 */
public class DoorbellFragment extends BaseVideoFragmentMvp<DoorbellClient, DoorbellView, DoorbellPresenter> implements DoorbellView, DoorbellPageViewHolder.DoorbellListener
{
    // The RecyclerView that will allow swipeable views (each view is one paging tile)
    private RecyclerView mRecyclerViewPager;
    /**
     * Its items are replaced as a whole on every updateCameraItemList call.
     */
    private DoorbellViewItemAdapter mDoorbellPageAdapter;
    private CoordinatorLayout mNoCamerasLayout;
    private FloatingActionButton mInstallButton;
    private LinearLayout mNotificationLayout;
    private TextView mNotificationText;
    /**
     * Set in initOptionsMenu and read by showSettingsMenuItem and displayUiForNoCameras, which
     * pass it straight to the base-class menu helpers.
     */
    private Menu menu;
    private Spinner mCameraSpinner;
    private BrandedSpinnerAdapter mCameraSpinnerAdapter;
    /**
     * Page index last reported to the presenter, whether it came from the spinner or from a swipe;
     * it starts at 0 and is compared with the first fully visible page to tell whether a swipe
     * reached a new page.
     */
    private int mLastDoorbellPagePosition;
    private RecyclerView.ItemDecoration mPagerIndicator;
    /**
     * Set when a swipe has already reported its page, and cleared by the next spinner selection
     * callback, which then skips its own scroll and report.
     */
    private boolean mPageHasSwiped;
    /**
     * Stays -1 when the fragment is built with the no-argument factory, because then there are no
     * arguments to read.
     */
    private int mDeviceId = -1;

    private Button mDoorbellRecoveryButton;
    private Button mDoorbellRecoveryButtonNoCameraLayout;
    private AlarmWifiManager mAlarmWifiManager;

    /**
     * Key under which the device id is stored in the fragment arguments.
     */
    private static final String ARG_DEVICE_ID = "DEVICE_ID";
    /**
     * Key for the recovery info inside the dialog argument bundles.
     */
    private static final String ARG_DOORBELL_RECOVERY_INFO = "DOORBELL_RECOVERY_INFO";
    /**
     * The request codes tell onDialogFinished which dialog has returned a result.
     */
    private static final int REQUEST_CODE_INITIAL_RECOVERY = 301;
    private static final int REQUEST_CODE_CONFIRM_WIFI = 302;

    /**
     * Puts the id in the arguments so it is still there after the fragment is recreated;
     * onCreateView reads it back.
     */
    public static DoorbellFragment newInstance(int i_vendorDeviceId)
    {
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, i_vendorDeviceId);
        DoorbellFragment fragment = new DoorbellFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DoorbellFragment newInstance()
    {
        return new DoorbellFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Built once per fragment; getSsid and getWifiNetworkInfo both delegate to it.
        mAlarmWifiManager = new AlarmWifiManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Null only for the no-argument factory, in which case the -1 default stays in place.
        Bundle args = getArguments();
        if (args != null)
        {
            mDeviceId = args.getInt(ARG_DEVICE_ID);
        }

        View view = inflater.inflate(R.layout.doorbell_fragment, container, false);
        initUi(view);
        return view;
    }

    private void initUi(View view)
    {
        mNoCamerasLayout = view.findViewById(R.id.no_camera_layout);
        mNotificationLayout = view.findViewById(R.id.push_notification_layout);
        mNotificationText = view.findViewById(R.id.push_notification_text);
        mInstallButton = (FloatingActionButton) view.findViewById(R.id.install_button);
        mInstallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().installButtonClicked();
            }
        });

        // The pager is set up before the spinner because the spinner's selection listener scrolls
        // mRecyclerViewPager. The indicator is only created here and is attached later, once
        // camera data arrives.
        initRecyclerViewPager(view);
        initDotsIndicator();
        initDoorbellSpinner(view);
        initCameraRecoveryWarning(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //Tell presenter which deviceID is selected
        getPresenter().setDeviceId(this.mDeviceId);

        ((DoorbellTabsFragment) getParentFragment()).registerDoorbellChild(this);
    }

    @Override
    public void onDestroyView()
    {
        ((DoorbellTabsFragment) getParentFragment()).unregisterDoorbellChild();
        super.onDestroyView();
    }


    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Kept so that later presenter callbacks can show or hide items after the menu has been
        // built.
        this.menu = menu;
        // Id 21 is reused by showSettingsMenuItem and displayUiForNoCameras to find and toggle
        // this settings item.
        addMenuItem(menu, 21, R.string.settings, R.drawable.icn_cog).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().settingsButtonClicked();
            }
        });
        // Runs after the settings item has been added, so the menu is complete by the time the
        // presenter reacts.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void launchSettingsFragment(int currentSelectedDeviceId, String deviceId)
    {
        //Only show settings screen if a camera has been selected in the spinner
        if(currentSelectedDeviceId != -1)
        {
            // A value of -1 means no selection, so the tap does nothing.
            startNewFragment(DoorbellSettingsFragment.getInstance(currentSelectedDeviceId, deviceId), true);
        }
    }

    @Override
    public void launchDoorbellSelection()
    {
        startNewFragment(new DoorbellSelectionFragment(), true);
    }

    @Override
    public boolean hasStartInstallationPermission()
    {
        return new MultiSystemAccessManager().hasSufficientPermissions(new StartSkybellInstallationPermissionsChecker());
    }

    @Override
    public DoorbellPresenter createPresenter()
    {
        return new DoorbellPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public boolean hasStreamingPermission()
    {
        return new MultiSystemAccessManager().hasSufficientPermissions(new LiveVideoPermissionsChecker());
    }

    @Override
    public void showInsufficientStreamingPermissionsDialog()
    {
        showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
    }

    @Override
    public boolean hasSettingsPermission()
    {
        return new MultiSystemAccessManager().hasSufficientPermissions(new ViewChangeVideoSettingsPermissionsChecker());
    }

    @Override
    public void showSettingsMenuItem(boolean showMenuItem)
    {
        // The history and settings items are mutually exclusive: showing settings hides history,
        // and hiding settings shows history.
        showHistoryItem(menu, !showMenuItem);
        showMenuItem(menu, 21, showMenuItem);
    }

    @Override
    public void launchInstallFragment(ArrayList<Integer> customerUids)
    {
        // The string is the source label passed to the analytics event.
        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
        startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(), customerUids), true);
    }

    @Override
    public void displayUiForNoCameras(boolean isTransferred)
    {
        // The install button is only ever made visible here; a false flag leaves its current
        // visibility as it is.
        mNoCamerasLayout.setVisibility(View.VISIBLE);
        if(isTransferred)
        {
            mInstallButton.setVisibility(View.VISIBLE);
        }
        // Leaves the menu in the same state as showSettingsMenuItem(false): history shown and
        // settings hidden.
        showHistoryItem(menu, true);
        showMenuItem(menu, 21, false);
    }

    @Override
    public void launchDoorbellCallActivity(int deviceId)
    {
        Intent doorbellCallIntent = DoorbellStreamActivity.getDoorbellStreamIntent(this.getAlarmActivity(), deviceId, "Feature Screen");
        startActivity(doorbellCallIntent);
    }

    @Override
    public void showNotificatonLayout(boolean showLayout, final boolean isMobileOS)
    {
        // The listener is replaced on every call, so a later click passes the isMobileOS value
        // from the most recent call.
        mNotificationText.setText(isMobileOS ? R.string.turn_on_push_notifications : R.string.setup_doorbell_notifications);
        int visibility = showLayout ? View.VISIBLE : View.GONE;
        mNotificationLayout.setVisibility(visibility);

        mNotificationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().notificationLayoutClicked(isMobileOS);
            }
        });
    }

    @Override
    public void launchNotificationPage()
    {
        startNewFragment(new PushSettingsFragment(), true);
    }

    @Override
    public void launchDoorbellNotificationWebView()
    {
        startNewFragment(new WebViewDoorbellNotificationsFragment(), true);
    }

    public static String getTitle()
    {
        return AlarmMobile.getApplicationInstance().getString(R.string.video_live);
    }

    @Override
    public boolean hasNotificationsPermission()
    {
        PermissionsChecker[] checkers = {new EventNotificationsPermissionsChecker(),
                new ManageNotificationsPermissionsChecker()};
        return new MultiSystemAccessManager().hasSufficientPermissionsForAll(checkers);
    }

    @Override
    public boolean hasDoorbellCameraListPermissions()
    {
        return new MultiSystemAccessManager().hasSufficientPermissions(new DoorbellPermissionsChecker());
    }

    @Override
    public void updateCameraItemList(List<CameraListItem> cameraList)
    {
        // Refreshes the pages first, then reattaches the indicator so it matches the new count,
        // then refills the spinner with the same list in the same order.
        mDoorbellPageAdapter.setAdapterItems(cameraList);
        mDoorbellPageAdapter.notifyDataSetChanged();
        addPagerIndicator();
        updateCameraListSpinner(cameraList);
    }

    private void initCameraRecoveryWarning(View view)
    {
        // One recovery button sits in the no-camera layout and the other in the normal layout.
        // They share one listener and are always shown or hidden together with the same text.
        mDoorbellRecoveryButtonNoCameraLayout = view.findViewById(R.id.camera_recovery_button_no_camera_layout);

        mDoorbellRecoveryButton = view.findViewById(R.id.camera_recovery_button);

        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().cameraRecoveryButtonClicked();
            }
        };
        mDoorbellRecoveryButtonNoCameraLayout.setOnClickListener(clickListener);
        mDoorbellRecoveryButton.setOnClickListener(clickListener);
    }

    @Override
    public void showCameraRecoveryButton(boolean showLayout, DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        // doorbellRecoveryInfo is only read when showLayout is true; the hide branch never touches
        // it.
        if (showLayout)
        {
            mDoorbellRecoveryButtonNoCameraLayout.setVisibility(View.VISIBLE);
            mDoorbellRecoveryButtonNoCameraLayout.setText(doorbellRecoveryInfo.getMessageSummary());

            mDoorbellRecoveryButton.setVisibility(View.VISIBLE);
            mDoorbellRecoveryButton.setText(doorbellRecoveryInfo.getMessageSummary());
        }
        else
        {
            mDoorbellRecoveryButtonNoCameraLayout.setVisibility(View.GONE);
            mDoorbellRecoveryButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        // The info is carried in the dialog's arguments and comes back in the result intent under
        // "extra_args", where onDialogFinished reads it under the same key.
        final Bundle args = BundleUtils.newBundle(ARG_DOORBELL_RECOVERY_INFO, doorbellRecoveryInfo);
        showFragmentDialog(DialogFactory.buildInitialCameraRecoveryDialog(this, REQUEST_CODE_INITIAL_RECOVERY, doorbellRecoveryInfo.getMessageHeader(), doorbellRecoveryInfo.getInitialMessage(), args));
    }

    @Override
    public void showDoorbellInstallationView(final ArrayList<Integer> customerDeviceIds, DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
        startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(), customerDeviceIds, doorbellRecoveryInfo), true);
    }

    @Override
    public boolean isConnectedToWifi()
    {
        return Connectivity.isConnectedWifi(getContext());
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        final Bundle args = BundleUtils.newBundle(ARG_DOORBELL_RECOVERY_INFO, doorbellRecoveryInfo);
        showFragmentDialog(DialogFactory.buildConfirmWifiNetworkDialog(this, REQUEST_CODE_CONFIRM_WIFI, getContext(), doorbellRecoveryInfo.getSsid(), args));
    }

    @Override
    public String getSsid()
    {
        return mAlarmWifiManager.getConnectedSsid();
    }

    @Override
    public Triplet<String, String, String> getWifiNetworkInfo()
    {
        return mAlarmWifiManager.getWifiNetworkInfo();
    }

    @Override
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        // Request code -1 matches no case in onDialogFinished, so whatever this dialog returns is
        // ignored.
        showFragmentDialog(DialogFactory.buildNotOnWifiDialog(this, -1, doorbellRecoveryInfo.getConnectToSameWifiNetworkHeader(), doorbellRecoveryInfo.getConnectToSameWifiNetworkSummary()));
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        // Also uses -1, so this dialog's result is ignored too.
        showFragmentDialog(DialogFactory.buildFailedToRetrieveNetworkInfoDialog(this, -1, doorbellRecoveryInfo.getRetrievingNetworkInfoErrorHeader(), doorbellRecoveryInfo.getRetrievingNetworkInfoErrorSummary()));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode 1 counts as confirmation. Any other result, or a result without the args
        // bundle, is ignored, and the recovery info is only read once the bundle is present.
        switch (requestCode)
        {
            case REQUEST_CODE_INITIAL_RECOVERY:
            {
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");

                    if (args != null)
                    {
                        DoorbellRecoveryInfo doorbellRecoveryInfo = args.getParcelable(ARG_DOORBELL_RECOVERY_INFO);
                        getPresenter().recoveryDialogOkButtonClicked(doorbellRecoveryInfo);
                    }
                }
                break;
            }
            // This is the last case, so control leaves the switch without needing a break.
            case REQUEST_CODE_CONFIRM_WIFI:
            {
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");

                    if (args != null)
                    {
                        DoorbellRecoveryInfo doorbellRecoveryInfo = args.getParcelable(ARG_DOORBELL_RECOVERY_INFO);
                        getPresenter().confirmWifiDialogOkClicked(this, doorbellRecoveryInfo);
                    }
                }
            }
        }
    }

    private void initDoorbellSpinner(View view)
    {
        mCameraSpinner = (Spinner)view.findViewById(R.id.video_camera_spinner);
        // Starts with an empty list; updateCameraListSpinner fills it each time new camera data
        // arrives.
        mCameraSpinnerAdapter = new BrandedSpinnerAdapter(getApplicationInstance(), mCameraSpinner, R.layout.camera_spinner_item, R.layout.camera_spinner_item, new ArrayList<String>());
        mCameraSpinner.setAdapter(mCameraSpinnerAdapter);
        mCameraSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        setCameraSpinnerBackground();
    }

    /**
     * This field is set when the fragment is constructed, before initDoorbellSpinner attaches it
     * to the spinner.
     */
    AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        // Keeps its value across callbacks, so picking the position that is already selected does
        // nothing. For example, a second setSelection(2) right after one to 2 returns early.
        private int lastPos = -1;
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            if(pos == lastPos)
            {
                return;
            }

            // Example: the user swipes from page 0 to page 1. scrollStateChanged sets the flag and
            // reports 1. If the spinner is then set to 1, pos 1 differs from lastPos 0, so this
            // branch is skipped; lastPos becomes 1 and the flag is cleared, and the page is not
            // reported twice.
            if (!mPageHasSwiped)
            {
                mRecyclerViewPager.scrollToPosition(pos);
                mLastDoorbellPagePosition = pos;
                getPresenter().setSelectedPosition(DoorbellFragment.this, pos);
            }
            lastPos = pos;
            mPageHasSwiped = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    protected void setCameraSpinnerBackground()
    {
        mCameraSpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.video_camera_spinner_background));
    }

    public void settingsMenuClickedFromSavedTab()
    {
        getPresenter().settingsButtonClicked();
    }

    @Override
    public void showNoCamerasDialog()
    {
        this.showGenericFragmentDialog(R.string.no_doorbell_cameras);
    }

    private void initRecyclerViewPager(View view)
    {
        mRecyclerViewPager = (RecyclerView) view.findViewById(R.id.recycler_view_pager);
        // The horizontal layout together with PagerSnapHelper makes each swipe settle with one
        // page fully in view, which is what findFirstCompletelyVisibleItemPosition relies on.
        mRecyclerViewPager.setHasFixedSize(true);
        mRecyclerViewPager.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(mRecyclerViewPager);
        mDoorbellPageAdapter = new DoorbellViewItemAdapter(this, R.layout.doorbell_item);
        mRecyclerViewPager.setAdapter(mDoorbellPageAdapter);
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Only changes in scroll state matter here; onScrolled does nothing beyond the
                // default.
                scrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mRecyclerViewPager.addOnScrollListener(onScrollListener);
    }

    protected void scrollStateChanged(int newState)
    {
        // When the presenter disables scrolling, swipes are never reported.
        if(getPresenter().isScrollEnabled())
        {
            // 0 is RecyclerView.SCROLL_STATE_IDLE, meaning the snap has finished.
            boolean scrollIsStopped = 0 == newState;
            if(scrollIsStopped && isNewPosition(mLastDoorbellPagePosition))
            {
                mPageHasSwiped = true;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerViewPager.getLayoutManager();
                // Takes the page that isNewPosition has just compared, stores it and reports it.
                mLastDoorbellPagePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                getPresenter().setSelectedPosition(this, mLastDoorbellPagePosition);
            }
        }
    }

    /**
     * Returns true only when both positions are valid and different. For example, last 0 and
     * visible 1 gives true, while last 0 and visible NO_POSITION (no page fully in view) gives
     * false, as does a swipe back to the same page.
     */
    private boolean isNewPosition(int lastDoorbellPagePosition)
    {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerViewPager.getLayoutManager();
        int visibleView = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if(lastDoorbellPagePosition != RecyclerView.NO_POSITION && visibleView != RecyclerView.NO_POSITION && lastDoorbellPagePosition != visibleView)
        {
            return true;
        }
        return false;
    }

    private void updateCameraListSpinner(List <CameraListItem> cameraList)
    {
        mCameraSpinnerAdapter.clear();
        mCameraSpinnerAdapter.addAll(getCameraDescriptionList(cameraList));
        mCameraSpinnerAdapter.notifyDataSetChanged();

        // With exactly one camera the spinner is disabled; with zero or several cameras it stays
        // enabled.
        mCameraSpinner.setEnabled(cameraList.size() != 1);
    }

    /**
     * The decoration is built once with the colours from the selector and reused for every update.
     */
    private void initDotsIndicator()
    {
        PagingColorSelector pagingColorSelector = new VideoFeedPagingSelector(getContext());
        mPagerIndicator = new LinePagerDecoration(pagingColorSelector.getActiveColor(), pagingColorSelector.getInactiveColor());
    }

    private void addPagerIndicator()
    {
        // Removing before adding keeps repeated list updates from stacking copies of the
        // indicator.
        mRecyclerViewPager.removeItemDecoration(mPagerIndicator);
        mRecyclerViewPager.addItemDecoration(mPagerIndicator);
    }

    @Override
    public void startDoorbellStreamActivity()
    {
        getPresenter().startDoorbellStream();
    }

    /**
     * Keeps the order of cameraList, so spinner entry i names page i.
     */
    private List<String> getCameraDescriptionList(List<CameraListItem> cameraList)
    {
        List<String> cameraDescriptionList = new ArrayList<>();
        for (CameraListItem item : cameraList)
        {
            cameraDescriptionList.add(item.getCameraDescription());
        }
        return cameraDescriptionList;
    }

    @Override
    public void selectCamera(int cameraIndex)
    {
        // When the index changes, this fires spinnerOnItemSelectedListener, which either scrolls
        // the pager or, right after a swipe, only clears mPageHasSwiped.
        mCameraSpinner.setSelection(cameraIndex);
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.doorbell;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    /**
     * Returns true so the base class tracks the analytics session for this screen.
     */
    @Override
    protected boolean trackFlurrySession()
    {
        return true;
    }
}
