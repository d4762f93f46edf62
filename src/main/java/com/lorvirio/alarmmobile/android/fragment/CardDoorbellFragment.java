/*
 * Dashboard card for video doorbells. A horizontal snapping pager and a spinner both show the
 * cameras from the cached doorbell list response and are kept on the same position. The camera at
 * that position becomes mCameraItem, which is used for streaming and for opening the doorbell tabs
 * screen. shouldRefreshCard stores the cached response, and doRefreshCard then shows or hides the
 * card and repopulates the pager, the spinner and the recovery banner. Recovery actions go through
 * DoorbellRecoveryHelper, which is handed this fragment as its listener, and dialog results return
 * through onDialogFinished, keyed by the two request codes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellRecoveryHelper;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.OnPageSnappedListener;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public class CardDoorbellFragment extends AlarmCardFragment implements DoorbellPageViewHolder.DoorbellListener, DoorbellRecoveryHelper.DoorbellRecoveryHelperListener {

    /**
     * Request codes passed to the recovery dialogs and matched in onDialogFinished; dialogs built
     * with -1 have no branch there.
     */
    private static final int CONFIRM_START_CAMERA_RECOVERY = 301;
    private static final int CONFIRM_WIFI_NETWORK = 302;

    private RecyclerView mRecyclerViewPager;
    private RecyclerView.ItemDecoration mPagerIndicator;
    /**
     * Starts empty, so findCameraByPosition and the snap listener can read its size before any
     * response arrives; updateUi replaces it with the response's list.
     */
    private ArrayList<CameraListItem> mCameraItems = new ArrayList<>();
    private DoorbellViewItemAdapter mSwipeDoorbellPageAdapter;
    private GetDoorbellCameraListResponse mLastResponse;
    private DoorbellRecoveryHelper mDoorbellRecoveryHelper;
    private View mDoorbellRecoveryButton;
    /**
     * Index of the page last settled on. It starts at 0, so a refresh selects the first camera
     * until the user swipes.
     */
    private int mLastPosition;
    private Spinner mDoorbellSpinner;
    private BrandedSpinnerAdapter mDoorbellSpinnerAdapter;
    /**
     * Camera at the selected position, or null when that position is out of range; read by
     * streaming, by the recovery click and by getFragmentToLaunch.
     */
    private CameraListItem mCameraItem;
    private AlarmWifiManager mAlarmWifiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are kept for the fragment's lifetime; the recovery helper serves the banner click
        // and the dialog results.
        mDoorbellRecoveryHelper = new DoorbellRecoveryHelper();
        mAlarmWifiManager = new AlarmWifiManager(getContext());
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new DoorbellDashboardCard();
    }

    @Override
    protected void init(View root) {
        // Order matters: the pager indicator and the spinner must exist before a refresh runs
        // updateCameraItemList, which adds the indicator decoration and repopulates the spinner
        // adapter.
        initRecyclerViewPager(root);
        initPagerIndicator();
        initDoorbellSpinner(root);
        initCameraRecoveryWarning(root);
    }

    @Override
    protected void doRefreshCard() {
        // A null response or an empty camera list hides the card; otherwise the lists are rebuilt.
        if (mLastResponse != null && mLastResponse.getDoorbellCameraList().size() > 0) {
            toggleCard(true);
            updateUi();
        } else {
            toggleCard(false);
        }
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Stores the cached response even when it is null and always answers true, so
        // doRefreshCard still runs and can hide the card when there is no data.
        mLastResponse = getCachedResponse(GetDoorbellCameraListResponse.class);
        return true;
    }

    private void updateUi() {
        // The field now holds the list returned by the response, which the spinner labels, the
        // pager items and the position lookups all read.
        mCameraItems = mLastResponse.getDoorbellCameraList();
        if (mCameraItems.size() == 0) {
            toggleCard(false);
        } else {
            updateCameraItemList(mCameraItems, mLastResponse.getDoorbellRecoveryInfo());
        }
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.doorbell_card_layout;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // Opens the tabs for the selected doorbell when one is known, otherwise the tabs screen
        // without a device id.
        if (mCameraItem != null) {
            return DoorbellTabsFragment.newInstance(mCameraItem.getDeviceId());
        }
        return DoorbellTabsFragment.newInstance();
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public boolean hasStreamingPermission() {
        LiveVideoPermissionsChecker videoPermissionsChecker = new LiveVideoPermissionsChecker();
        return hasSufficientPermissions(videoPermissionsChecker);
    }

    @Override
    public void startDoorbellStreamActivity() {
        // Streaming needs both the live-video permission and a selected camera. A missing
        // permission shows a dialog, while a missing camera only logs a warning.
        if (hasStreamingPermission()) {
            if (mCameraItem != null) {
                startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(
                        getAlarmActivity(), mCameraItem.getDeviceId(), "Dashboard"));
            } else {
                BaseLogger.w("Camera item is null");
            }
        } else {
            showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
        }
    }

    private void initRecyclerViewPager(View rootView) {
        mRecyclerViewPager = rootView.findViewById(R.id.recycler_view_pager);
        // Pages run horizontally and PagerSnapHelper settles each fling on one full item, so the
        // first completely visible item is the current camera.
        mRecyclerViewPager.setHasFixedSize(true);
        mRecyclerViewPager.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerViewPager);
        mSwipeDoorbellPageAdapter = new DoorbellViewItemAdapter(this, R.layout.doorbell_item);
        mRecyclerViewPager.setAdapter(mSwipeDoorbellPageAdapter);
        AccessibilityExtensionsKt.removeTalkBackActionDescription(mRecyclerViewPager);

        initPageSnappedListener();
    }

    private void initPageSnappedListener() {

        // Only the snap callback does work; swipe start and end are ignored.
        OnPageSnappedListener listener = new OnPageSnappedListener(getAlarmApplication()){
            @Override
            public void onPageSwipeStarted() {
            }

            @Override
            public void onPageSwipeEnded() {}

            @Override
            public void onPageSnapped(View v, int position){
                // Skips the update when the fragment has no context, since getResources would fail
                // without one.
                if (getContext() != null) {
                    scrollStateChanged();
                    // Announces a 1-based position: for example, the third of four cameras gives 3
                    // and 4. scrollStateChanged has just updated mLastPosition if the page
                    // changed.
                    mRecyclerViewPager.setContentDescription(getResources().getString(R.string.accessibility_doorbell_card_swipe_to_switch, mLastPosition + 1, mCameraItems.size()));
                }
            }
        };
        mRecyclerViewPager.addOnScrollListener(listener);
    }

    private void scrollStateChanged() {
        // With one camera there is nothing to switch, so the spinner and mLastPosition are left
        // alone.
        if (mCameraItems.size() > 1) {
            if (isNewPosition(mLastPosition)) {
                // Example: the pager is settled on page 0 and the user swipes to page 1.
                // isNewPosition(0) sees 1, so mLastPosition becomes 1, the swipe is tracked, and
                // the spinner moves to entry 1, whose listener then sets mCameraItem.
                mLastPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
                ADCAnalyticsUtilsActions.trackSwipeVideoDoorbell("Dashboard");
                selectCamera(mLastPosition);
            }
        }
    }

    private boolean isNewPosition(int lastPosition) {
        int currentPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully shown, as during
        // a scroll, so that value never counts as a new position.
        return lastPosition != -1 && currentPosition != -1 && lastPosition != currentPosition;
    }

    private void updateCameraItemList(List<CameraListItem> mCameraItems, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // Reselects the camera at mLastPosition so the choice survives a refresh. The lookup reads
        // the field mCameraItems, which updateUi has already set to the list passed in here.
        setCameraItem(findCameraByPosition(mLastPosition));
        selectCamera(mLastPosition);

        // Removing before adding keeps repeated refreshes from attaching the indicator decoration
        // twice.
        addPagerIndicator();
        mSwipeDoorbellPageAdapter.setAdapterItems(mCameraItems);
        mSwipeDoorbellPageAdapter.notifyDataSetChanged();
        setCameraItemsSelector(mCameraItems);

        // The banner shows only when recovery info exists and asks to be shown, so the visible
        // branch of showCameraRecoveryButton never reads a null info.
        showCameraRecoveryButton((doorbellRecoveryInfo != null) && doorbellRecoveryInfo.showRecoveryInfo(), doorbellRecoveryInfo);
    }

    private void selectCamera(int cameraPosition) {
        mDoorbellSpinner.setSelection(cameraPosition);
    }

    private void setCameraItemsSelector(List<CameraListItem> mCameraItems) {
        // A single camera leaves nothing to choose, so the spinner is disabled. The empty case
        // never reaches this point because updateUi hides the card first.
        mDoorbellSpinner.setEnabled(mCameraItems.size() != 1);
        mDoorbellSpinnerAdapter.clear();
        // Labels come from getCameraDescriptionList in list order, so spinner position n and pager
        // position n are the same camera.
        mDoorbellSpinnerAdapter.addAll(getCameraDescriptionList());
        mDoorbellSpinnerAdapter.notifyDataSetChanged();
    }

    private void initCameraRecoveryWarning(View root) {
        mDoorbellRecoveryButton = root.findViewById(R.id.camera_recovery_button);
        mDoorbellRecoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the helper the latest response and the currently selected camera, both
                // read at click time rather than at setup.
                mDoorbellRecoveryHelper.cameraRecoveryWarningClicked(CardDoorbellFragment.this, mLastResponse, mCameraItem);
            }
        });
    }

    private void showCameraRecoveryButton(boolean showRecoveryButton, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        if (showRecoveryButton) {
            mDoorbellRecoveryButton.setVisibility(View.VISIBLE);
            TextView recoveryText = ((TextView) mDoorbellRecoveryButton.findViewById(R.id.camera_recovery_text));
            if (recoveryText != null) {
                recoveryText.setText(doorbellRecoveryInfo.getMessageSummary());
            }
        } else {
            mDoorbellRecoveryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // The info travels inside the dialog's args under this key, so onDialogFinished can look
        // it up under the same key.
        Bundle args = BundleUtils.newBundle("DOORBELL_RECOVERY_INFO", doorbellRecoveryInfo);

        showFragmentDialog(DialogFactory.buildInitialCameraRecoveryDialog(
                CardDoorbellFragment.this, CONFIRM_START_CAMERA_RECOVERY,
                doorbellRecoveryInfo.getMessageHeader(),
                doorbellRecoveryInfo.getInitialMessage(),
                args));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case CONFIRM_START_CAMERA_RECOVERY:
                // Result code 1 is taken as the confirming button; any other result, and any other
                // request code, does nothing.
                if (resultCode == 1) {
                    Bundle args = data.getBundleExtra("extra_args");
                    if (args != null) {
                        DoorbellRecoveryInfo doorbellRecoveryInfo = args.getParcelable("DOORBELL_RECOVERY_INFO");
                        mDoorbellRecoveryHelper.recoveryDialogOkClicked(CardDoorbellFragment.this, doorbellRecoveryInfo);
                    }
                }
                break;
            case CONFIRM_WIFI_NETWORK:
                // Same handling as above, except that the confirmed Wi-Fi network step goes to
                // confirmWifiDialogOkClicked.
                if (resultCode == 1) {
                    Bundle args = data.getBundleExtra("extra_args");
                    if (args != null) {
                        DoorbellRecoveryInfo doorbellRecoveryInfo = args.getParcelable("DOORBELL_RECOVERY_INFO");
                        mDoorbellRecoveryHelper.confirmWifiDialogOkClicked(CardDoorbellFragment.this, doorbellRecoveryInfo);
                    }
                }
        }
    }

    @Override
    public void showDoorbellInstallationView(ArrayList<Integer> doorbellIds, DoorbellRecoveryInfo recoveryInfo) {

        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");

        // Opens the installation flow for the current customer with the given doorbell ids and
        // recovery info, pushed as a new fragment.
        startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(), doorbellIds, recoveryInfo), true);
    }


    @Override
    public boolean isConnectedToWifi() {
        return Connectivity.isConnectedWifi(getContext());
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        Bundle args = BundleUtils.newBundle("DOORBELL_RECOVERY_INFO", doorbellRecoveryInfo);
        showFragmentDialog(DialogFactory.buildConfirmWifiNetworkDialog(CardDoorbellFragment.this, CONFIRM_WIFI_NETWORK,
                getContext(), doorbellRecoveryInfo.getSsid(), args));
    }

    @Override
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo info) {
        // Request code -1 matches no case in onDialogFinished, so neither this dialog nor the
        // failed-network dialog reports anything back.
        showFragmentDialog(DialogFactory.buildNotOnWifiDialog(CardDoorbellFragment.this, -1,
                info.getConnectToSameWifiNetworkHeader(), info.getConnectToSameWifiNetworkSummary()));
    }

    @Override
    public String getSsid() {
        return mAlarmWifiManager.getConnectedSsid();
    }

    @Override
    public Triplet<String, String, String> getWifiNetworkInfo() {
        return mAlarmWifiManager.getWifiNetworkInfo();
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo info) {
        showFragmentDialog(DialogFactory.buildFailedToRetrieveNetworkInfoDialog(CardDoorbellFragment.this,
                -1, info.getRetrievingNetworkInfoErrorHeader(), info.getRetrievingNetworkInfoErrorSummary()));
    }

    private void addPagerIndicator() {
        mRecyclerViewPager.removeItemDecoration(mPagerIndicator);
        mRecyclerViewPager.addItemDecoration(mPagerIndicator);
    }

    private void initPagerIndicator() {
        PagingColorSelector pagingColorSelector = new VideoFeedPagingSelector(getContext());
        // Built once in init. The same decoration instance is reused on every refresh, coloured by
        // the video feed paging palette.
        mPagerIndicator = new LinePagerDecoration(pagingColorSelector.getActiveColor(), pagingColorSelector.getInactiveColor());
    }

    protected void initDoorbellSpinner(View root) {
        mDoorbellSpinner = root.findViewById(R.id.video_camera_spinner);
        // Starts with an empty label list; setCameraItemsSelector fills it on each refresh.
        mDoorbellSpinnerAdapter = new BrandedSpinnerAdapter(getApplicationInstance(), mDoorbellSpinner, R.layout.camera_spinner_item, R.layout.camera_spinner_item, new ArrayList<String>());
        mDoorbellSpinner.setAdapter(mDoorbellSpinnerAdapter);
        mDoorbellSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        // The spinner and its items are hidden from accessibility services; the pager's content
        // description carries the position instead.
        mDoorbellSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        setCameraSpinnerBackground();
    }

    protected void setCameraSpinnerBackground() {
        mDoorbellSpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.video_camera_spinner_background));
    }

    /**
     * A field initializer, so the listener already exists when initDoorbellSpinner attaches it.
     */
    AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        // Starting at -1 lets the first selection through, even position 0.
        private int lastPos = -1;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // A repeated selection of the same position is ignored, so the pager is not scrolled
            // again and mCameraItem is not reset.
            if (position == lastPos)
            {
                return;
            }

            // Jumps the pager to the chosen camera without animation, keeping it in step with the
            // spinner.
            mRecyclerViewPager.scrollToPosition(position);
            lastPos = position;

            setCameraItem(findCameraByPosition(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private CameraListItem findCameraByPosition(int position) {
        // Out-of-range positions return null after a warning, for example mLastPosition 2 when a
        // refresh brings only two cameras; callers then keep a null mCameraItem.
        if ((position >= 0) && (position < mCameraItems.size())) {
            return (mCameraItems.get(position));
        } else {
            BaseLogger.w("Doorbell camera at position: " + position + " is null \n Doorbell camera list size: " + mCameraItems.size());
            return null;
        }
    }

    private void setCameraItem(CameraListItem cameraItem) {
        this.mCameraItem = cameraItem;
    }

    private List<String> getCameraDescriptionList() {
        // Built fresh on each call from mCameraItems, in order.
        List<String> List = new ArrayList<>();
        for (CameraListItem item : mCameraItems) {
            List.add(item.getCameraDescription());
        }
        return List;
    }
}
