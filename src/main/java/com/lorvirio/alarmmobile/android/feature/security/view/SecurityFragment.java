/*
 * Shows and controls the arming state of a security panel's partitions. Cached or freshly fetched
 * security-system and sensor responses flow through updateUIWithSecuritySystemListResponse, which
 * picks either a single-partition view or a checkbox list of partitions, then decides which arming
 * buttons are shown and enabled. Pressing a button gathers the selected partitions and merges
 * their valid and invalid arming options into a confirmation dialog; onDialogFinished then either
 * opens the bypass-sensors screen or queues an arming command. The selection lives in the
 * ArmingStateViewItem rows and is mirrored into mSelectedPartitionIds so it survives recreation
 * through the saved-instance bundle. While polling, each partition's desired state from the
 * polling manager replaces the backend state in text, validation and animations.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants;
import com.lorvirio.alarmmobile.android.databinding.ArmingButtonsLayoutBinding;
import com.lorvirio.alarmmobile.android.databinding.DeviceCheckboxRowBinding;
import com.lorvirio.alarmmobile.android.databinding.SecurityFragmentBinding;
import com.lorvirio.alarmmobile.android.databinding.SecurityFragmentScrollableContentBinding;
import com.lorvirio.alarmmobile.android.feature.devicesettings.builder.DeviceSettingFrameworkBuilder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnumPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.permissions.GetPanelDeviceSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.security.adapter.BypassOptionsButtonViewClickLogic;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingConfirmationModel;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.bypasssensors.BypassSensorsFragment;
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingWritePermissionChecker;
import com.lorvirio.alarmmobile.android.feature.security.permission.PanelBypassReadPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.security.permission.PanelBypassWritePermissionChecker;
import com.lorvirio.alarmmobile.android.feature.security.smartarming.view.SmartArmingFragment;
import com.lorvirio.alarmmobile.android.feature.security.smartarming.webservices.response.SmartArmingStateModel;
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.SecurityUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.SensorsForBypassFragmentLogic;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.sensor.webservice.request.GetSensorStatusItemListRequest;
import com.lorvirio.alarmmobile.android.feature.sensor.webservice.response.GetSensorStatusItemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.LocalPanicFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.LocalPanicReadPermissionChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View bindings here are valid only between onCreateView and onDestroyView. Each
 * ArmingStateViewItem row is inflated against mScrollableContentBinding, so the rows are cleared
 * in onDestroyView and rebuilt from the next response.
 */
public class SecurityFragment extends AlarmFragment {

    // The keys for saving the instance
    private static final String FIRST_TIME = "FIRST_TIME";
    /**
     * Bundle key for whether the last response had exactly one partition; it is restored in
     * onCreate, before any view exists.
     */
    private static final String SINGLE_PARTITION_MODE = "SINGLE_PARTITION_MODE";
    /**
     * Bundle key for the parcelled single-partition item, so polling callbacks after recreation
     * can still read its id.
     */
    private static final String SINGLE_ARMING_STATE_ITEM = "SINGLE_ARMING_STATE_ITEM";
    /**
     * Bundle key for the selected partition ids, stored as an integer list because Bundle has no
     * set type.
     */
    private static final String SELECTED_PARTITIONS_IDS = "SELECTED_PARTITIONS_IDS";
    /**
     * Taken from the first partition in setArmingStates. It switches the arm-away button text, the
     * command-sent toast and the confirmation message to their "arm" wording, and it is passed to
     * every ArmingStateItemResourcesCollection.
     */
    private boolean mIsPanelEbsCommunicator = false;
    private SecurityFragmentBinding mSecurityFragmentBinding;
    private SecurityFragmentScrollableContentBinding mScrollableContentBinding;
    /**
     * Assigned by the stub's inflate listener in onCreateView and set to null in onDestroyView,
     * which is why the global layout listener checks it for null.
     */
    private ArmingButtonsLayoutBinding mArmingButtonsLayoutBinding;
    // Keeps tracks of the state of the fragment during a rotation
    private boolean mFirstTime = true;
    /**
     * True when the last response had exactly one partition. Every selection helper uses it to
     * choose between mSingleArmingStateItem and the checkbox rows.
     */
    private boolean mSinglePartitionMode;
    /**
     * Set only when a response has exactly one partition; switching to multi-partition mode leaves
     * the old value in place.
     */
    private ArmingStateItem mSingleArmingStateItem;
    /**
     * Ids of the checked partitions. getSelectedPartitionIds and getSelectedPartitions both
     * rewrite it as a side effect, and setArmingStates reads it when it rebuilds rows, so checks
     * survive a view rebuild or recreation.
     */
    private Set<Integer> mSelectedPartitionIds;
    private BypassOptionsButtonViewClickLogic mBypassOptionsClickLogic;
    /**
     * Partitions from the latest response. The panic button passes all of them, not only the
     * selected ones.
     */
    private ArrayList<ArmingStateItem> mArmingStateItems;
    /**
     * One row per partition in multi-partition mode. Its size is compared with mArmingStateItems
     * to decide between rebuilding the list and refreshing it in place.
     */
    private ArrayList<ArmingStateViewItem> mArmingStateViewItems;
    /**
     * Panel type from the response, passed to ArmingUtils for every single-partition transition
     * check.
     */
    private int mPanelType;

    /**
     * The arguments may carry "SHORTCUT_DETAILS", which performShortcutAction consumes once and
     * then clears.
     */
    public static SecurityFragment newInstance(Bundle args) {
        SecurityFragment fragment = new SecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the selection and mode before the view is built, so the first setArmingStates can
     * re-check the saved partitions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // start with no selected partitions
        mSelectedPartitionIds = new HashSet<>();

        // This runs only on recreation. A saved FIRST_TIME is false, which stops onStart from
        // forcing a refresh after a rotation.
        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean(FIRST_TIME);
            mSinglePartitionMode = savedInstanceState.getBoolean(SINGLE_PARTITION_MODE);
            mSingleArmingStateItem = savedInstanceState.getParcelable(SINGLE_ARMING_STATE_ITEM);

            // The list is checked first because the HashSet copy constructor throws on null;
            // without saved ids the empty set created above remains.
            if (savedInstanceState.getIntegerArrayList(SELECTED_PARTITIONS_IDS) != null) {
                mSelectedPartitionIds = new HashSet<>(savedInstanceState.getIntegerArrayList(SELECTED_PARTITIONS_IDS));
            }
        }
    }

    /**
     * Builds the views and wires every click listener. All the listeners only read state at click
     * time, so they work with whatever setArmingStates has loaded by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mSecurityFragmentBinding = SecurityFragmentBinding.inflate(inflater, container, false);

        // The swipe layout is passed only as the parent for layout params; the content root is
        // attached explicitly further down with addView.
        mScrollableContentBinding = SecurityFragmentScrollableContentBinding.inflate(
                inflater,
                mSecurityFragmentBinding.securitySwipeRefreshLayout,
                false
        );


        // Bind the arming buttons once the stub's layout has been inflated.
        mScrollableContentBinding.armingButtonsStub.setOnInflateListener((inStub, inflated) ->
                        mArmingButtonsLayoutBinding = ArmingButtonsLayoutBinding.bind(inflated)
        );
        // Inflating the stub calls the listener before inflate returns, so
        // mArmingButtonsLayoutBinding is set before the button listeners below dereference it.
        mScrollableContentBinding.armingButtonsStub.inflate();
        // The bypass button's permission and availability check uses the shared polling manager.
        mBypassOptionsClickLogic = new BypassOptionsButtonViewClickLogic(getAlarmApplication().getUberPollingManager());

        // New lists are created each time the view is created; setArmingStates later replaces
        // mArmingStateItems with the response's list.
        mArmingStateItems = new ArrayList<>();
        mArmingStateViewItems = new ArrayList<>();

        mSecurityFragmentBinding.securitySwipeRefreshLayout.addView(mScrollableContentBinding.getRoot());

        // The arming buttons only open the confirmation dialog; nothing is sent until
        // onDialogFinished receives a positive result.
        mArmingButtonsLayoutBinding.armingDisarmButton.setOnClickListener(v -> showArmingConfirmationDialog(ArmingStateEnum.DISARM));

        mArmingButtonsLayoutBinding.armingArmStayButton.setOnClickListener(v -> showArmingConfirmationDialog(ArmingStateEnum.ARM_STAY));

        mArmingButtonsLayoutBinding.armingArmAwayButton.setOnClickListener(v -> showArmingConfirmationDialog(ArmingStateEnum.ARM_AWAY));

        // The click does nothing until both the security list and the sensor list are cached.
        mScrollableContentBinding.bypassSensors.setOnClickListener(v -> {
            GetSecuritySystemListResponse securitySystemListResponse = getCachedResponse(GetSecuritySystemListResponse.class);
            GetSensorStatusItemListResponse sensorStatusItemListResponse = getCachedResponse(GetSensorStatusItemListResponse.class);

            if (securitySystemListResponse != null && sensorStatusItemListResponse != null) {
                // With no partition checked, every partition in the response is offered. For
                // example, a three-partition panel with none checked passes all three. Each call
                // to getSelectedPartitions also rewrites mSelectedPartitionIds.
                ArrayList<ArmingStateItem> selectedPartitions = getSelectedPartitions().size() > 0
                        ? getSelectedPartitions()
                        : securitySystemListResponse.getArmingStateItems();

                // If the click logic rejects the sensors and partitions, the user sees a toast
                // instead of the bypass screen.
                boolean hasSomePermissions = mBypassOptionsClickLogic.canStartBypassFragment(sensorStatusItemListResponse.getSensors(), selectedPartitions);

                if (hasSomePermissions) {
                    // Here true is passed both as the fragment's first argument and to the sensor
                    // filter. The post-confirmation path in onDialogFinished passes false to both
                    // and adds the desired state and the chosen options.
                    BypassSensorsFragment bypassSensorsFragment = BypassSensorsFragment.newInstance(true,
                            SensorsForBypassFragmentLogic.INSTANCE.getSensorsForBypassSensorsFragment(sensorStatusItemListResponse.getSensors(), true),
                            selectedPartitions);
                    startNewFragment(bypassSensorsFragment, true);
                } else {
                    showToastFromBackground(R.string.you_cannot_bypass_at_this_time_text);
                }
            }
        });

        // The panic screen receives the full partition list together with the selected unit
        // description.
        mScrollableContentBinding.featureScreenPanicButton.setOnClickListener(
                v -> {
                    // start LocalPanicFragment, passing in the partitions and the selected unit description
                    startNewFragment(LocalPanicFragment.newInstance(mArmingStateItems, getSelectedUnitDescription()), true);
                }
        );

        // Determine whether the text takes up more than one line and update the other bars to match.
        mArmingButtonsLayoutBinding.armingButtonDisarmText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // This runs after a layout pass, when line counts are known. The listener removes
            // itself at the end, so later layouts, including those triggered by setLines, don't
            // run it again.
            @Override
            public void onGlobalLayout() {
                // It's possible that the view is null because the fragment could be in between screens
                if (mArmingButtonsLayoutBinding != null) {

                    // Set the number of lines to the largest value seen amongst the text views so they all match
                    if (mArmingButtonsLayoutBinding.armingButtonDisarmText.getLineCount() > 1 || mArmingButtonsLayoutBinding.armingButtonArmStayText.getLineCount() > 1) {
                        // This is reached only when the disarm or arm-stay text wraps; the
                        // arm-away count then joins the maximum. For example, line counts of 2, 1
                        // and 3 set all three texts to 3 lines, so the buttons keep equal height.
                        int numberOfLines = Math.max(Math.max(mArmingButtonsLayoutBinding.armingButtonDisarmText.getLineCount(), mArmingButtonsLayoutBinding.armingButtonArmStayText.getLineCount()), mArmingButtonsLayoutBinding.armingButtonArmAwayText.getLineCount());
                        mArmingButtonsLayoutBinding.armingButtonDisarmText.setLines(numberOfLines);
                        mArmingButtonsLayoutBinding.armingButtonArmStayText.setLines(numberOfLines);
                        mArmingButtonsLayoutBinding.armingButtonArmAwayText.setLines(numberOfLines);
                    }

                    // remove the listener so this isn't run again
                    mArmingButtonsLayoutBinding.armingButtonDisarmText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Only the outer root is returned; the scrollable content and the button stub already sit
        // inside it.
        return mSecurityFragmentBinding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mFirstTime itself is never saved. Any saved state marks the next instance as not first,
        // which onStart uses to skip the initial refresh.
        outState.putBoolean(FIRST_TIME, false);    // init to true and stays false once method is called
        outState.putBoolean(SINGLE_PARTITION_MODE, mSinglePartitionMode);
        outState.putParcelable(SINGLE_ARMING_STATE_ITEM, mSingleArmingStateItem);
        // In single-partition mode the ids come from the single item; otherwise the set is copied
        // to an ArrayList for the Bundle. getSelectedPartitionIds also rewrites
        // mSelectedPartitionIds here.
        outState.putIntegerArrayList(SELECTED_PARTITIONS_IDS, mSinglePartitionMode ? getSelectedPartitionIds() : new ArrayList<>(mSelectedPartitionIds));
    }

    /**
     * Draws from cache first, so returning to the screen shows data immediately, and only then
     * decides whether to fetch.
     */
    @Override
    public void onStart() {
        super.onStart();

        // If we have cached values, use them
        GetSecuritySystemListResponse securitySystemListResponse = getCachedResponse(GetSecuritySystemListResponse.class);
        GetSensorStatusItemListResponse sensorStatusItemListResponse = getCachedResponse(GetSensorStatusItemListResponse.class);

        // The UI is drawn from cache only when both responses exist. Otherwise the loading bar
        // stays until doHandleUpdate delivers them.
        if (securitySystemListResponse != null && sensorStatusItemListResponse != null) {
            updateUIWithSecuritySystemListResponse(securitySystemListResponse, sensorStatusItemListResponse);
        } else {
            // The refresh check below still runs in both cases. It queues requests only on the
            // first creation, while not polling, and when shouldRefreshCachedResponse reports the
            // security list as due.
            showLoadingBar();
        }
        // If we don't have a cached request refresh the list.
        if (!isPolling() && shouldRefreshCachedResponse(GetSecuritySystemListResponse.class) && mFirstTime) {
            // Load the arming states
            doRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The bindings are dropped so the destroyed views are not kept. The rows hold their own
        // bindings, so the list is cleared as well.
        mArmingButtonsLayoutBinding = null;
        mScrollableContentBinding = null;
        mSecurityFragmentBinding = null;
        // An empty row list no longer matches the partition count, which forces setArmingStates to
        // rebuild the rows against the new view.
        mArmingStateViewItems.clear();
    }

    /**
     * If the panic button should be visible, show it. This is only visible if the user has panic items
     * (and they have appropriate permissions).
     */
    private void setupPanicButton() {
        // User must have panic button permissions to use the panic button
        if (!hasSufficientPermissions(new LocalPanicReadPermissionChecker())) {
            // Without panic read permission the button keeps its layout visibility.
            return;
        }

        // The panic items come with the dashboard request, so use its cached response to check if we should show the panic button.
        PanicItemListResponse response = getCachedResponse(PanicItemListResponse.class,
                new DashboardRequest(getSelectedCustomerId()));
        // The panic list is cached under a dashboard request for the current customer. Until that
        // request completes there is nothing to read, and doHandleUpdate calls this method again
        // when a GetDashboardResponse arrives.
        if (response == null) {
            return;
        }

        ArrayList<PanicItem> panicItemList = response.getPanicItemList();

        if (panicItemList == null) {
            return;
        }

        // An empty list leaves the button's visibility unchanged; only a non-empty list makes it
        // visible.
        if (panicItemList.size() > 0) {
            // Show the panic button
            mScrollableContentBinding.featureScreenPanicButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        // The swipe layout that the base class drives for pull-to-refresh and for clearRefreshing.
        return mSecurityFragmentBinding.securitySwipeRefreshLayout;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_security;
    }

    @Override
    public void doRefresh() {
        int customerId = getSelectedCustomerId();

        // With a customer id of -1 nothing is queued.
        if (customerId != -1) {
            // Both requests are queued together, but their responses arrive separately through
            // doHandleUpdate, which redraws with whichever other response is already cached.
            SecuritySystemListRequest request = new SecuritySystemListRequest(customerId, getAlarmApplication().isInAlarm());
            request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
            queueRequest(request);

            GetSensorStatusItemListRequest sensorsRequest = new GetSensorStatusItemListRequest(customerId);
            sensorsRequest.setListener(new BaseModelRequestListener<>(sensorsRequest, getAlarmApplication()));
            queueRequest(sensorsRequest);
        }
    }

    @Override
    public boolean isUpdateRelevant(String update) {
        // Updates are matched by the canonical name of the request class; the response is then
        // dispatched by its type in doHandleUpdate.
        return SecuritySystemListRequest.class.getCanonicalName().equals(update)
                || SendArmingCommandForPartitionsRequest.class.getCanonicalName().equals(update)
                || DashboardRequest.class.getCanonicalName().equals(update)
                || GetSensorStatusItemListRequest.class.getCanonicalName().equals(update);
    }

    /**
     * Called when polling begins after a command, so the screen switches to the desired states and
     * starts the pulse animations.
     */
    @Override
    public void doHandlePollingStarted(Bundle request) {
        boolean hideStatuses = false;

        // In single-partition mode the screen is redrawn with the polling manager's desired state
        // for that partition.
        if (mSinglePartitionMode) {
            updateSinglePartitionUi(getAlarmApplication().getUberPollingManager().getDesiredPartitionState(
                    mSingleArmingStateItem.getId()).getValue());
        } else {
            // The checked rows are unchecked and redrawn so they show the polling wording. If any
            // row hides its status, hideStatuses becomes true, which enables every visible button.
            ArrayList<Integer> selectedIds = getSelectedPartitionIds();

            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.mmArmingStateItem.isStatusHidden()) {
                    hideStatuses = true;
                }

                if (selectedIds.contains(item.getArmingStateItem().getId())) {
                    item.setChecked(false);
                    item.refreshView();
                }
            }
        }

        // Button states are recomputed after the selection change, because the checks depend on
        // the now-empty selection.
        updateArmingButtons(hideStatuses);

        // Starts the animations registered under each partition id in setArmingStates and the row
        // constructor.
        startAnimations();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras) {
        if (response instanceof GetSecuritySystemListResponse) {
            GetSecuritySystemListResponse securitySystemListResponse = (GetSecuritySystemListResponse) response;
            // The sensor response may still be null here; setSensorsUI accepts that and passes
            // null sensors on.
            updateUIWithSecuritySystemListResponse(securitySystemListResponse, getCachedResponse(GetSensorStatusItemListResponse.class));
        } else if (response instanceof GetSensorStatusItemListResponse) {
            GetSensorStatusItemListResponse sensorStatusItemListResponse = (GetSensorStatusItemListResponse) response;
            GetSecuritySystemListResponse cachedSecuritySystemListResponse = getCachedResponse(GetSecuritySystemListResponse.class);
            // A sensor response alone can't draw anything without partitions, so it waits until
            // the security list is cached.
            if (cachedSecuritySystemListResponse != null) {
                updateUIWithSecuritySystemListResponse(cachedSecuritySystemListResponse, sensorStatusItemListResponse);
            }
        } else if (response instanceof GetDashboardResponse) {
            // A dashboard response can only affect the panic button.
            setupPanicButton();
        }
    }

    private void updateUIWithSecuritySystemListResponse(GetSecuritySystemListResponse securitySystemListResponse, GetSensorStatusItemListResponse sensorStatusItemListResponse) {
        // setArmingStates must run first, because performShortcutAction, the selection helpers and
        // the button checks all read the mode and rows it sets. The shortcut is then validated
        // against the fresh states.
        setArmingStates(securitySystemListResponse);
        setSensorsUI(securitySystemListResponse, sensorStatusItemListResponse);
        hideLoadingBar();
        performShortcutAction();
        setupPanicButton();
        setUpBypassOptionsButton();
    }

    private void setUpBypassOptionsButton() {
        // The button is visible with bypass read permission; its enabled state and alpha follow
        // the separate write permission.
        ViewKt.setVisible(mScrollableContentBinding.bypassSensors, hasSufficientPermissions(new PanelBypassReadPermissionChecker()));
        ViewExtensionsKt.setEnabledAndAlpha(mScrollableContentBinding.bypassSensors, hasSufficientPermissions(new PanelBypassWritePermissionChecker()));
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public Set<Integer> getPollingIds() {
        // The partition ids the polling manager is currently tracking.
        return getAlarmApplication().getUberPollingManager().getPollingPartitionIds();
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    /**
     * Set the arming state for this panel. Determines whether to show a single partition,
     * a partition list, or a message that we are unable to display anything.
     *
     * @param securitySystemListResponse The response from the backend, containing information pertaining to the partitions.
     */
    private void setArmingStates(GetSecuritySystemListResponse securitySystemListResponse) {
        // Records the panel type and partitions, then builds either the single view or the list.
        // It also drives the arming buttons for both modes.
        mPanelType = securitySystemListResponse.getPanelType();
        mArmingStateItems = securitySystemListResponse.getArmingStateItems();

        if (mArmingStateItems.size() > 0) {
            // This flag applies to the whole panel but is read from the first partition only.
            mIsPanelEbsCommunicator = mArmingStateItems.get(0).isPanelEbsCommunicator();

            boolean shouldHideStatus = false;
            // If more than one partition is present, display a list of arming state items to the user.
            if (mArmingStateItems.size() > 1) {
                mSinglePartitionMode = false;
                // The select-all label is refreshed from the current rows' checked count before
                // any rebuild.
                toggleSelectAllText();

                // Only (re-)set up the list if the data has changed.
                if (mArmingStateItems.size() != mArmingStateViewItems.size()) {

                    // The list is rebuilt only when the partition count differs, for example on
                    // the first response (0 rows against 3 items) or after onDestroyView cleared
                    // the rows. With the same count the rows are refreshed in place by id.
                    mArmingStateViewItems.clear();

                    for (ArmingStateItem item : mArmingStateItems) {
                        // Checks come from mSelectedPartitionIds, which carries saved or previous
                        // ids across rebuilds.
                        boolean isSelected = mSelectedPartitionIds != null && mSelectedPartitionIds.contains(item.getId());
                        mArmingStateViewItems.add(new ArmingStateViewItem(isSelected, item));
                    }
                    // Only this rebuild branch reads the first partition's hide flag. The refresh
                    // branch leaves shouldHideStatus false for the updateArmingButtons call below.
                    shouldHideStatus = mArmingStateItems.get(0).getShouldHideDeviceStatus();
                    updateMultiPartitionUi(shouldHideStatus);
                } else {

                    // Refresh the data inside the list
                    for (ArmingStateViewItem item : mArmingStateViewItems) {
                        for (ArmingStateItem updatedItem : mArmingStateItems) {
                            // Rows are matched by id and the first match wins; a row with no
                            // matching item keeps its old item.
                            if (item.getArmingStateItem().getId() == updatedItem.getId()) {
                                item.refreshView(updatedItem);
                                break;
                            }
                        }

                    }
                }
                // The list and the single-partition layout share the screen, and exactly one of
                // them is shown.
                mScrollableContentBinding.armingStatesList.setVisibility(View.VISIBLE);
                mScrollableContentBinding.armingStateLayout.setVisibility(View.GONE);
            }
            // If only one arming state item is in the list, then show the arming information for it.
            else {
                // In single mode the one partition is always the whole selection; no checkbox
                // exists.
                mSinglePartitionMode = true;
                mSingleArmingStateItem = mArmingStateItems.get(0);

                // The pulse is bound to the big status icon and text and registered under the
                // partition id, so polling can start and stop it later.
                ProgressPulseAnimation animation =
                        new ProgressPulseAnimation(mScrollableContentBinding.armingCurrentStateIcon, mScrollableContentBinding.armingCurrentStateText);

                registerAnimation(mSingleArmingStateItem.getId(), animation);

                // The value starts as the backend state. It is replaced by the polling manager's
                // desired state while polling, or by the hidden-status value, which also sets
                // shouldHideStatus so that every visible button is enabled.
                int alarmCommandType = mSingleArmingStateItem.getArmingState().getValue();
                if (isPolling()) {
                    animation.start();
                    // Use local alarm command if device is polling.
                    alarmCommandType = getAlarmApplication().getUberPollingManager()
                            .getDesiredPartitionState(mSingleArmingStateItem.getId()).getValue();
                } else if (mSingleArmingStateItem.isStatusHidden()) {
                    // state value shown when the status is hidden
                    alarmCommandType = 1000001;
                    shouldHideStatus = true;
                }
                updateSinglePartitionUi(alarmCommandType);
                mScrollableContentBinding.armingStatesList.setVisibility(View.GONE);
                mScrollableContentBinding.armingStateLayout.setVisibility(View.VISIBLE);
            }

            // Visibility must be decided before enabled states, because updateButton skips any
            // button that is not visible.
            initiateArmingButtons(securitySystemListResponse);
            updateArmingButtons(shouldHideStatus);

        } else {
            // A response with no partitions ends the screen after showing a toast.
            showToastFromBackground(getString(R.string.generic_dialog_network_error) + " (Error code: 8)");
            finishFragment();
        }
        // Stops the swipe spinner whichever branch ran.
        clearRefreshing();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The gear appears only with panel-settings permission; showHistory returns the opposite,
        // so only one of them is offered.
        if (shouldShowGearIcon()) {
            initializeMenuGlyphButton(menu, Menu.FIRST, R.string.settings_panel_intermediate_fragment_title,
                    R.string.settings_panel_intermediate_fragment_title, GlyphConstants.COG,
                    view -> startNewFragment(DeviceSettingFrameworkBuilder.newAllPanelSettingsGroupInstance(getResources(), true), true));
        }
    }

    @Override
    public boolean showHistory() {
        return !shouldShowGearIcon();
    }

    private boolean shouldShowGearIcon() {
        return hasSufficientPermissions(new GetPanelDeviceSettingsPermissionsChecker());
    }

    /**
     * Set arming command buttons according to valid options for this panel
     *
     * @param securitySystemListResponse the response, containing information pertaining to the partitions
     */
    private void initiateArmingButtons(GetSecuritySystemListResponse securitySystemListResponse) {
        // Both early returns leave the buttons exactly as they were.
        if (securitySystemListResponse == null) {
            return;
        }

        if (securitySystemListResponse.getArmingStateItems().isEmpty()) {
            return;
        }

        ArrayList<ArmingStateItem> armingStateItems = securitySystemListResponse.getArmingStateItems();

        // The set of buttons comes from the first partition's valid states only.
        List<ArmingStateWithValidArmingOptions> armingStatesWithValidArmingOptions = armingStateItems.get(0).getArmingStatesWithValidOptions();

        // All three are hidden first, so only states present in the list reappear.
        mArmingButtonsLayoutBinding.armingDisarmButton.setVisibility(View.GONE);
        mArmingButtonsLayoutBinding.armingArmStayButton.setVisibility(View.GONE);
        mArmingButtonsLayoutBinding.armingArmAwayButton.setVisibility(View.GONE);

        for (int i = 0; i < armingStatesWithValidArmingOptions.size(); i++) {
            ArmingStateWithValidArmingOptions armingStateWithValidArmingOption = armingStatesWithValidArmingOptions.get(i);

            Drawable background;

            // The background is chosen by position. For DISARM, ARM_STAY, ARM_AWAY, index 0 gets
            // the left shape, index 2 the right shape and index 1 the center shape. A single entry
            // takes the i == 0 branch and gets the left shape.
            if (i == 0) {
                // if first of multiple arming types
                background = ContextCompat.getDrawable(requireContext(), R.drawable.background_button_left_with_right_line);
            } else if (i == armingStatesWithValidArmingOptions.size() - 1) {
                // if last of multiple choices
                background = ContextCompat.getDrawable(requireContext(), R.drawable.background_button_right_commands);
            } else {
                // if in the center of 3 or more arming types
                background = ContextCompat.getDrawable(requireContext(), R.drawable.background_button_center_with_right_lines);
            }
            // Valid states without a matching button here, such as ARM_NIGHT, fall to the default
            // case and show nothing.
            switch (armingStateWithValidArmingOption.getArmingState()) {
                case DISARM:
                    showButtonAndUpdateBackground(mArmingButtonsLayoutBinding.armingDisarmButton,
                            background
                    );
                    break;

                case ARM_STAY:
                    showButtonAndUpdateBackground(mArmingButtonsLayoutBinding.armingArmStayButton,
                            background
                    );
                    break;

                case ARM_AWAY:
                    showButtonAndUpdateBackground(mArmingButtonsLayoutBinding.armingArmAwayButton,
                            background
                    );
                    // This text is set only when ARM_AWAY is valid; otherwise the button is hidden
                    // and its text is left as it was.
                    String armText = mIsPanelEbsCommunicator ? getString(R.string.arming_button_arm) : getString(R.string.arming_button_arm_away);
                    mArmingButtonsLayoutBinding.armingButtonArmAwayText.setText(armText);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Show a button and update it's background
     */
    private void showButtonAndUpdateBackground(LinearLayout button, Drawable background) {
        button.setVisibility(View.VISIBLE);
        button.setBackground(background);
    }

    /**
     * Update the enabled states for the arming buttons.
     * An arming command button is enabled if a potentially valid state transition
     * exists.
     *
     * @param hideStatus true to enable all visible buttons, e.g. when the device status is hidden from the user
     */
    private void updateArmingButtons(boolean hideStatus) {
        // When hideStatus is true the check is skipped, so each visible button is enabled even
        // without arming write permission.
        updateButton(mArmingButtonsLayoutBinding.armingDisarmButton, hideStatus || desiredArmingStateIsValid(ArmingStateEnum.DISARM));
        updateButton(mArmingButtonsLayoutBinding.armingArmStayButton, hideStatus || desiredArmingStateIsValid(ArmingStateEnum.ARM_STAY));
        updateButton(mArmingButtonsLayoutBinding.armingArmAwayButton, hideStatus || desiredArmingStateIsValid(ArmingStateEnum.ARM_AWAY));
    }

    /**
     * This relies on the button layout's child order: child 0 is the glyph ImageView and child 1
     * the TextView. Reordering the layout breaks these casts.
     */
    private void updateButton(LinearLayout button, boolean enabled) {
        if (button.getVisibility() == View.VISIBLE) {
            button.setEnabled(enabled);
            TextView text = (TextView) button.getChildAt(1);
            text.setEnabled(enabled);
            ImageView image = (ImageView) button.getChildAt(0);
            // The text color is read after setEnabled so the glyph tint follows the text's
            // state-dependent color.
            setGlyphTintColor(image, text.getCurrentTextColor());
            image.setEnabled(enabled);
        }
    }

    /**
     * Use a single-partition arming command to update the arming UI for a single-partition panel (or single-partition in a panel).
     *
     * @param armingCommand The command sent (e.g. disarm, arm night.) from the backend. Note that this is int value, not the ArmingStateEnum
     *                      equivalent.
     */
    private void updateSinglePartitionUi(int armingCommand) {
        // Draws the single partition's status from a raw command value that is mapped through
        // ArmingStateItemResourcesCollection.
        if (!isAdded()) {
            // The views may not be available yet, so just return.
            return;
        }

        // The resource set depends on the panel flag, so the same command value can map to
        // different wording.
        ArmingStateItemResourcesCollection res = new ArmingStateItemResourcesCollection(getAlarmActivity(), mIsPanelEbsCommunicator);
        ResTuple armingStateRes = res.getResTuple(armingCommand);

        // While this partition is polling, the in-progress wording replaces the settled text.
        String commandStr = isPollingForId(mSingleArmingStateItem.getId()) ? armingStateRes.getPollingStr() : armingStateRes.getStr();

        mScrollableContentBinding.armingCurrentStateText.setText(commandStr);
        mScrollableContentBinding.armingCurrentStateText.setTextColor(armingStateRes.getColorText());

        mScrollableContentBinding.armingCurrentStateIcon.setImageResource(armingStateRes.getIconHd());

        mScrollableContentBinding.partitionName.setText(getString(R.string.system));

        BrandingUtils.setHDImageViewTint(
                mScrollableContentBinding.armingCurrentStateIcon,
                armingStateRes.getColor()
        );
        // "%1s %2s" pads to minimum widths of 1 and 2, so non-empty texts are joined by a single
        // space, for example "System" and the command text.
        String contentDescription = String.format("%1s %2s", getString(R.string.system), commandStr);
        mScrollableContentBinding.armingStateLayout.setContentDescription(contentDescription);
        // Select-all belongs only to the multi-partition list.
        mScrollableContentBinding.selectAllButton.setVisibility(View.GONE);

        setupSmartArmingRow();
    }

    private void setupSmartArmingRow() {
        // Tolerates a missing partition or a missing smart-arming model by hiding the row.
        SmartArmingStateModel state = mSingleArmingStateItem == null ? null : mSingleArmingStateItem.getSmartArmingStateModel();

        // The row shows when the backend asks for it or when the app-wide smart arming UI flag is
        // on.
        if (state != null && (state.getShouldShowSmartArming() || Utils.isSmartArmingUIEnabled())) {
            mScrollableContentBinding.smartArmingRow.setVisibility(View.VISIBLE);
            // This description is overwritten below with the on or off variant.
            mScrollableContentBinding.smartArmingRow.setContentDescription(getString(R.string.smart_arming_status_off));
            // The lambda captures this model, so the screen it opens uses the title from the
            // response that drew the row.
            mScrollableContentBinding.smartArmingRow.setOnClickListener(
                v -> startNewFragment(SmartArmingFragment.newInstance(state.getTitle()), true)
            );
            // The backend icon enum is mapped to a local drawable resource.
            int iconResId = BackendImagesEnumPresentable.image(state.getEditIcon());
            mScrollableContentBinding.smartArmingIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), iconResId));
            mScrollableContentBinding.smartArming.setText(state.getTitle());

            // The on and off states differ in the status text, the accessibility description and
            // the tint color.
            if (mSingleArmingStateItem.getSmartArmingStateModel().isFeatureEnabled()) {
                mScrollableContentBinding.smartArmingStatus.setText(getString(R.string.on));
                mScrollableContentBinding.smartArmingRow.setContentDescription(getString(R.string.smart_arming_status_on));
                BaseBrandingUtils.setImageViewTint(mScrollableContentBinding.smartArmingIcon, ContextCompat.getColor(requireContext(), R.color.schedule_on));
            } else {
                mScrollableContentBinding.smartArmingStatus.setText(getString(R.string.off));
                mScrollableContentBinding.smartArmingRow.setContentDescription(getString(R.string.smart_arming_status_off));
                BaseBrandingUtils.setImageViewTint(mScrollableContentBinding.smartArmingIcon, ContextCompat.getColor(requireContext(), R.color.schedule_off));
            }

        } else {
            mScrollableContentBinding.smartArmingRow.setVisibility(View.GONE);
        }
    }

    /**
     * Use a multi-partition arming command to update the arming UI for each of the partitions in a multi-partition panel.
     */
    private void updateMultiPartitionUi(boolean shouldHideStatus) {
        // Rebuilds the list views from mArmingStateViewItems and rebinds select-all with this
        // response's hide flag.
        if (!isAdded()) {
            // Ensure the fragment has been added to an activity
            return;
        }
        // Remove all of the previous views (if any).
        mScrollableContentBinding.armingStatesList.removeAllViews();

        // add "select all" button if panel is set to multi-partition mode
        mScrollableContentBinding.selectAllButton.setVisibility(View.VISIBLE);
        // The listener keeps the shouldHideStatus value from this rebuild. The order matters:
        // toggle the rows, then relabel, then recompute the buttons from the new selection.
        mScrollableContentBinding.selectAllButton.setOnClickListener(v -> {
            toggleAllCheckedItems();
            toggleSelectAllText();
            updateArmingButtons(shouldHideStatus);
        });

        // Add the views for the new list of partitions.
        for (ArmingStateViewItem item : mArmingStateViewItems) {
            // Each row is followed by a divider, so n partitions produce 2n children.
            mScrollableContentBinding.armingStatesList.addView(item.getRow());
            mScrollableContentBinding.armingStatesList.addView(createDivider());
        }
    }

    /**
     * Check to see if an arming state is valid for the set of selected partitions
     *
     * @param armingState The arming state.
     * @return true if the state is a valid transition for the selected partitions, false otherwise
     */
    private boolean desiredArmingStateIsValid(ArmingStateEnum armingState) {

        // Without arming write permission every button is disabled, including disarm.
        if (!hasSufficientPermissions(new ArmingWritePermissionChecker())) {
            return false;
        } else if (armingState == ArmingStateEnum.DISARM) {
            // With permission, disarm is always allowed, whatever the current states.
            return true;
        }

        // Single mode checks one transition; otherwise the selection decides.
        return mSinglePartitionMode ? singlePartitionStatusIsValid(armingState) : allStatesAreTargetState(armingState);

    }

    /**
     * Check to see if the desired state transition is valid for the single partition.
     *
     * @param desiredState the desired state transition
     * @return true if the desired state transition is valid
     */
    private boolean singlePartitionStatusIsValid(ArmingStateEnum desiredState) {
        // With no partition loaded, UNKNOWN is passed to the transition check.
        ArmingStateEnum currentState = ArmingStateEnum.UNKNOWN;

        if (mSingleArmingStateItem != null) {
            currentState = mSingleArmingStateItem.getArmingState();
            // Use local alarm command if device is polling.
            if (isPollingForId(mSingleArmingStateItem.getId())) {
                // While polling, the desired state counts as the current state, so a command
                // already on its way is taken into account.
                currentState = getAlarmApplication().getUberPollingManager().getDesiredPartitionState(mSingleArmingStateItem.getId());
            } else if (mSingleArmingStateItem.isStatusHidden()) {
                // A hidden status can't be judged, so any transition is allowed.
                return true;
            }
        }

        return ArmingUtils.desiredArmingStateIsValidForSinglePartition(mPanelType, desiredState, currentState);
    }

    /**
     * For a multi-partition panel, check whether the desired state transition is valid for the selected partitions.
     *
     * @param desiredState the desired state transition
     * @return true if the desired state transition is valid for the selected partitions
     */
    private boolean allStatesAreTargetState(ArmingStateEnum desiredState) {
        // The outcome depends on how many rows are checked: one, several or none.
        ArrayList<Integer> selectedPartitionIds = getSelectedPartitionIds();

        // A single selected partition is validated like a single-partition panel.
        if (selectedPartitionIds.size() == 1) {
            // Exactly one checked row is judged like a single-partition panel, using its own
            // state.
            int selectedId = selectedPartitionIds.get(0);
            ArmingStateItem selectedPartition = getPartitionById(selectedId);
            ArmingStateEnum currentArmingState = ArmingStateEnum.UNKNOWN;

            if (selectedPartition != null) {
                currentArmingState = selectedPartition.getArmingState();
                // Use local alarm command if device is polling.
                if (isPollingForId(selectedPartition.getId())) {
                    currentArmingState = getAlarmApplication().getUberPollingManager().getDesiredPartitionState(
                            selectedPartition.getId()
                    );
                } else if (selectedPartition.isStatusHidden()) {
                    // As in single mode, a hidden status allows any transition.
                    return true;
                }
            }

            return ArmingUtils.desiredArmingStateIsValidForSinglePartition(mPanelType, desiredState, currentArmingState);

        } else if (selectedPartitionIds.size() > 1) {

            // Multiple selected partitions can only be armed if all of them are disarmed.
            List<ArmingStateEnum> armingStates = getArmingStatesForSelectedPartitions();

            // For example, two selected partitions in DISARM and ARM_STAY give false, so the arm
            // buttons are disabled; both in DISARM give true. Polling partitions contribute their
            // desired state.
            return ArmingUtils.allStatesAreTargetState(armingStates, ArmingStateEnum.DISARM);

        } else {
            // With nothing selected the arm buttons are disabled; disarm is still allowed by the
            // permission branch.
            return false;
        }
    }

    private ArmingStateItem getPartitionById(int id) {
        // In single mode the one item is returned whatever id was asked for.
        if (mSinglePartitionMode) {
            return mSingleArmingStateItem;
        }

        for (ArmingStateViewItem item : mArmingStateViewItems) {
            if (item.getArmingStateItem().getId() == id) {
                return item.getArmingStateItem();
            }
        }

        return null;
    }


    /**
     * Besides returning the ids, this overwrites mSelectedPartitionIds. setChecked, the validation
     * checks and onSaveInstanceState rely on that side effect.
     */
    private ArrayList<Integer> getSelectedPartitionIds() {
        ArrayList<Integer> partitions = new ArrayList<>();

        if (mSinglePartitionMode) {
            // In single mode the selection is the single item's id, and no checkbox is consulted.
            partitions.add(mSingleArmingStateItem.getId());
        } else {
            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.isChecked()) {
                    partitions.add(item.getArmingStateItem().getId());
                }
            }
        }
        mSelectedPartitionIds = new HashSet<>(partitions);
        return partitions;
    }

    /**
     * Same selection rule as getSelectedPartitionIds, but it returns the items and rebuilds the id
     * set from them.
     */
    private ArrayList<ArmingStateItem> getSelectedPartitions() {
        ArrayList<ArmingStateItem> armingStateItems = new ArrayList<>();

        if (mSinglePartitionMode) {
            armingStateItems.add(mSingleArmingStateItem);
        } else {
            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.isChecked()) {
                    armingStateItems.add(item.getArmingStateItem());
                }
            }
        }

        ArrayList<Integer> partitionIds = new ArrayList<>();
        for (ArmingStateItem item : armingStateItems) {
            partitionIds.add(item.getId());
        }
        mSelectedPartitionIds = new HashSet<>(partitionIds);

        return armingStateItems;
    }

    /**
     * Collects one state per selected partition, with the polling manager's desired state
     * replacing the backend state for any partition that is polling.
     */
    private List<ArmingStateEnum> getArmingStatesForSelectedPartitions() {
        List<ArmingStateEnum> armingStates = new ArrayList<>();

        if (mSinglePartitionMode) {
            ArmingStateEnum stateToUse = mSingleArmingStateItem.getArmingState();
            // Use local alarm command if device is polling.
            if (isPollingForId(mSingleArmingStateItem.getId())) {
                stateToUse = getAlarmApplication().getUberPollingManager().getDesiredPartitionState(mSingleArmingStateItem.getId());
            }

            armingStates.add(stateToUse);

        } else {
            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.isChecked()) {
                    ArmingStateEnum stateToUse = item.getArmingStateItem().getArmingState();

                    // Use local alarm command if device is polling.
                    if (isPollingForId(item.getArmingStateItem().getId())) {
                        stateToUse = getAlarmApplication().getUberPollingManager().getDesiredPartitionState(item.getArmingStateItem().getId());
                    }

                    armingStates.add(stateToUse);
                }
            }
        }

        return armingStates;
    }

    private void showArmingConfirmationDialog(ArmingStateEnum desiredState) {
        List<ArmingStateItem> selectedPartitions = getSelectedPartitions();
        // The alternative bypass text is computed from the selection even when it is empty.
        String altBypassText = SecurityUtils.getAndFilterForAltBypassText(selectedPartitions);

        // An empty selection can only happen in multi-partition mode and gets a dismiss-only
        // dialog instead.
        if (selectedPartitions.size() > 0) {
            int dialogConfirmationMessageResourceId = getDialogConfirmationMessageResourceId(desiredState);
            // The valid options are the intersection across partitions and the invalid options are
            // the union, so the dialog offers only what every selected partition accepts.
            EnumMap<ArmingOptionEnum, Boolean> validArmingOptions = getValidArmingOptionsForPartitions(desiredState, selectedPartitions);
            Set<InvalidArmingOption> invalidArmingOptions = getInvalidArmingOptionsForPartitions(desiredState, selectedPartitions);
            boolean hideForceBypass = SecurityUtils.isHideForceBypass(selectedPartitions);

            AlarmDialogFragmentNew dialogFragment = createArmingConfirmationDialog(
                    desiredState,
                    dialogConfirmationMessageResourceId, validArmingOptions, invalidArmingOptions, altBypassText, hideForceBypass);
            showFragmentDialog(dialogFragment);
        } else {
            showFragmentDialog(
                    createNoPartitionsDialog(R.string.arming_mp_you_must_select_a_partition));
        }
    }

    /**
     * Intersects each partition's valid options for the desired state; an option is preselected if
     * any partition selects it. Example: A has {P:false, Q:true} and B has {Q:false, R:true}. A is
     * copied, B's keys keep only Q, and Q becomes true||false = true, giving {Q:true}. A partition
     * without an entry for the state is skipped rather than treated as empty.
     */
    public static EnumMap<ArmingOptionEnum, Boolean> getValidArmingOptionsForPartitions(ArmingStateEnum desiredState, List<ArmingStateItem> selectedPartitions) {
        EnumMap<ArmingOptionEnum, Boolean> validOptionsForPartitions = null;

        for (ArmingStateItem selectedPartition : selectedPartitions) {
            ArmingStateWithValidArmingOptions validArmingOptions = selectedPartition.getArmingStateWithValidOptions(desiredState);

            if (validArmingOptions != null) {
                Map<ArmingOptionEnum, Boolean> validOptionEnumMap = createMapFromList(validArmingOptions.getArmingOptionsWithState());

                // add the full set on the first iteration
                if (validOptionsForPartitions == null) {
                    // The EnumMap copy constructor throws on an empty map that is not an EnumMap,
                    // hence the separate empty case.
                    validOptionsForPartitions = validOptionEnumMap.isEmpty() ? new EnumMap<>(ArmingOptionEnum.class) : new EnumMap<>(validOptionEnumMap);
                }

                // take the intersection of all the arming options
                else {
                    // remove all the elements that are not in the currently selected map from the map of overall valid options
                    validOptionsForPartitions.keySet().retainAll(createMapFromList(validArmingOptions.getArmingOptionsWithState()).keySet());
                    for (ArmingOptionWithState checkBox : validArmingOptions.getArmingOptionsWithState()) {
                        // mark an option as selected if it is selected for any partition
                        if (validOptionsForPartitions.containsKey(checkBox.getArmingOptionEnum())) {
                            // The OR only ever turns a preselection on; a key that retainAll
                            // dropped is never added back.
                            validOptionsForPartitions.put(checkBox.getArmingOptionEnum(), validOptionsForPartitions.get(checkBox.getArmingOptionEnum()) || checkBox.isSelected());
                        }

                    }
                }
            }
        }

        // null arming options reflects that no arming options are valid
        if (validOptionsForPartitions == null) {
            // An empty map is returned instead of null, so callers can iterate without a check.
            return new EnumMap<>(ArmingOptionEnum.class);
        }
        return validOptionsForPartitions;
    }

    /**
     * If an option appears twice, HashMap.put keeps the last entry's selected flag.
     */
    private static Map<ArmingOptionEnum, Boolean> createMapFromList(ArrayList<ArmingOptionWithState> list) {
        Map<ArmingOptionEnum, Boolean> map = new HashMap<>();
        for (ArmingOptionWithState checkBox : list) {
            map.put(checkBox.getArmingOptionEnum(), checkBox.isSelected());
        }
        return map;
    }

    /**
     * Unions the invalid options of every selected partition that has an entry for the desired
     * state; duplicates collapse in the set.
     */
    public static Set<InvalidArmingOption> getInvalidArmingOptionsForPartitions(ArmingStateEnum desiredState, List<ArmingStateItem> selectedPartitions) {
        Set<InvalidArmingOption> invalidoptionsForPartition = new HashSet<>();
        for (ArmingStateItem selectedPartition : selectedPartitions) {
            ArmingStateWithInvalidArmingOptions invalidArmingOptions = selectedPartition.getArmingStateWithInvalidOptions(desiredState);
            if (invalidArmingOptions != null) {
                invalidoptionsForPartition.addAll(invalidArmingOptions.getInvalidOptions());
            }
        }
        return invalidoptionsForPartition;
    }

    /**
     * ARM_NIGHT shares the arm-stay text. Any other state, for example UNKNOWN, throws, so the
     * state computed in sendArmingCommand must be one of these four.
     */
    private int getCommandSentMessageResourceId(ArmingStateEnum armingCommandType) {
        switch (armingCommandType) {
            case DISARM:
                return R.string.arming_dialog_command_sent_disarm;

            case ARM_STAY:
            case ARM_NIGHT:
                return R.string.arming_dialog_command_sent_arm_stay;

            case ARM_AWAY:
                return mIsPanelEbsCommunicator ? R.string.arming_dialog_command_sent_arm
                        : R.string.arming_dialog_command_sent_arm_away;

            default:
                throw new IllegalArgumentException("Unexpected armingCommandType=" + armingCommandType.getValue());
        }
    }

    /**
     * The buttons pass only DISARM, ARM_STAY or ARM_AWAY, so the throwing default is not reached
     * from showArmingConfirmationDialog.
     */
    private int getDialogConfirmationMessageResourceId(ArmingStateEnum armingCommandType) {
        switch (armingCommandType) {
            case DISARM:
                return R.string.arming_dialog_confirmation_message_disarm;

            case ARM_STAY:
            case ARM_NIGHT:
                return R.string.arming_dialog_confirmation_message_arm_stay;

            case ARM_AWAY:
                return mIsPanelEbsCommunicator ? R.string.arming_dialog_confirmation_message_arm
                        : R.string.arming_dialog_confirmation_message_arm_away;

            default:
                throw new IllegalArgumentException("Unexpected armingCommandType=" + armingCommandType.getValue());
        }
    }

    private AlarmDialogFragmentNew createNoPartitionsDialog(int messageResourceId) {
        // Request code 2 is never acted on in onDialogFinished, which handles only 1, so
        // dismissing this dialog does nothing further.
        return new AlarmDialogFragmentNew.Builder(
                this,
                2)
                .message(messageResourceId).positiveButton(R.string.generic_dialog_dismiss).build();
    }

    private AlarmDialogFragmentNew createArmingConfirmationDialog(
            ArmingStateEnum desiredState,
            int dialogMessageTextResourceId,
            EnumMap<ArmingOptionEnum, Boolean> validArmingOptions,
            Set<InvalidArmingOption> invalidArmingOptions,
            String altBypassText,
            boolean shouldHideForceBypass) {
        Bundle extras = new Bundle();
        // The state travels as its int value and is read back with fromInt under the same key in
        // onDialogFinished.
        extras.putInt("EXTRA_DESIRED_STATE", desiredState.getValue());
        extras.putString("EXTRA_ALT_BYPASS_TEXT", altBypassText);
        extras.putBoolean("EXTRA_IS_HIDE_FORCE_BYPASS", shouldHideForceBypass);

        // Request code 1 and the listener tag route the dialog result back to onDialogFinished,
        // which acts only on requestCode 1.
        ArmingConfirmationModel armingConfirmationModel = new ArmingConfirmationModel(
                getListenerTag(),
                1,
                dialogMessageTextResourceId,
                validArmingOptions,
                invalidArmingOptions,
                extras
        );

        return ArmingConfirmationDialog.newInstance(armingConfirmationModel);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Only a positive result (resultCode 1) from the arming dialog (requestCode 1) does
        // anything.
        if (requestCode == 1 && resultCode == 1) {
            // A missing state falls back to 0, which fromInt converts.
            ArmingStateEnum desiredState = ArmingStateEnum.fromInt(data.getBundleExtra("extra_args").getInt("EXTRA_DESIRED_STATE", 0));
            // The checked options come back as an int array and are deserialised into a set below.
            int[] selectedItems = data.getBundleExtra("extra_args").getIntArray("selected_multi_choice_items");

            Set<ArmingOptionEnum> armingOptionEnums = ArmingUtils.deserializeArmingOptionsFromIntArray(selectedItems);

            GetSensorStatusItemListResponse sensorStatusItemListResponse = getCachedResponse(GetSensorStatusItemListResponse.class);

            // Selective bypass opens the bypass screen, carrying the state and the raw chosen
            // items so the command can be sent from there. Without cached sensors, the command is
            // sent directly even when that option was chosen.
            if (armingOptionEnums.contains(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS) && sensorStatusItemListResponse != null) {
                BypassSensorsFragment bypassSensorsFragment = BypassSensorsFragment.newInstance(
                        false,
                        desiredState,
                        SensorsForBypassFragmentLogic.INSTANCE.getSensorsForBypassSensorsFragment(
                                sensorStatusItemListResponse.getSensors(),
                                false
                        ),
                        getSelectedPartitions(),
                        selectedItems);
                startNewFragment(bypassSensorsFragment, true);
            } else {
                sendArmingCommand(desiredState, armingOptionEnums, getSelectedPartitionIds());
            }

        }
    }

    private void sendArmingCommand(ArmingStateEnum desiredState, Set<ArmingOptionEnum> selectedArmingOptions, ArrayList<Integer> selectedPartitionIds) {
        // The request carries the state the user picked; the listener gets the state derived from
        // the options.
        SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(getSelectedCustomerId(),
                selectedPartitionIds, desiredState, selectedArmingOptions);

        // The derived state decides the listener's expectation, the toast wording and the
        // analytics event, so it must map to one of the four states handled in
        // getCommandSentMessageResourceId.
        ArmingStateEnum commandType = ArmingUtils.getDesiredStateForStateAndOptions(desiredState, selectedArmingOptions);
        request.setListener(new SendArmingCommandForPartitionsRequestListener(request, getAlarmApplication(), selectedPartitionIds, commandType, "Feature Screen"));
        queueRequest(request);

        // The toast reports that the command was sent, not its outcome, which arrives later
        // through the listener.
        showToastFromBackground(getCommandSentMessageResourceId(commandType));
        showProgressIndicator(false);
        // "Feature Screen" labels both the listener and the analytics event with this screen as
        // the source.
        ArmingUtils.flurrySendArmingCommand(commandType, selectedArmingOptions, "Feature Screen");
    }

    private void performShortcutAction() {
        Bundle args = getArguments();

        if (args != null) {
            // Shortcut details come from the launch arguments given to newInstance.
            SecurityShortcutDetails securityShortcutDetails = args.getParcelable("SHORTCUT_DETAILS");
            if (securityShortcutDetails != null) {
                ArmingStateEnum desiredState = ArmingStateEnum.fromInt(securityShortcutDetails.getCommandType());

                if (validateShortcutAction(securityShortcutDetails, desiredState)) {
                    ArrayList<Integer> selectedPartitions = new ArrayList<>();
                    selectedPartitions.add(securityShortcutDetails.getPartitionId());

                    sendArmingCommand(desiredState, securityShortcutDetails.getSelectedArmingOptions(), selectedPartitions);
                }
            }
            // The arguments are cleared whether or not a command was sent, so the shortcut runs at
            // most once and later responses find nothing to do.
            args.clear();
        }
    }

    private boolean validateShortcutAction(SecurityShortcutDetails securityShortcutDetails, ArmingStateEnum desiredState) {
        ArmingStateItem armingStateItem = null;
        // A matching single partition is used directly; otherwise the rows are searched by id.
        if (mSinglePartitionMode && mSingleArmingStateItem.getId() == securityShortcutDetails.getPartitionId()) {
            armingStateItem = mSingleArmingStateItem;
        } else {
            for (ArmingStateViewItem armingStateViewItem : mArmingStateViewItems) {
                if (armingStateViewItem.getArmingStateItem().getId() == securityShortcutDetails.getPartitionId()) {
                    armingStateItem = armingStateViewItem.getArmingStateItem();
                    break;
                }
            }
        }
        // The partition must exist in the current data and the user must have arming write
        // permission.
        if (armingStateItem != null && hasSufficientPermissions(new ArmingWritePermissionChecker())) {
            // A hidden status skips the transition check, as in the button logic.
            if (armingStateItem.isStatusHidden()) {
                return true;
            }
            // Disarm is always accepted. Other states are checked against the backend state, not a
            // polling state, and an invalid one only shows a toast, keeping the shortcut.
            if (desiredState != ArmingStateEnum.DISARM && !ArmingUtils.desiredArmingStateIsValidForSinglePartition(mPanelType, desiredState,
                    armingStateItem.getArmingState())) {
                showToastFromBackground(R.string.shortcuts_arm_invalid_message);
                return false;
            }
            return true;
        }
        // An unknown partition or missing permission makes the activity remove the shortcut and
        // explain why.
        getAlarmActivity().removeInvalidShortcutAndShowDialog(securityShortcutDetails);
        return false;
    }

    /**
     * helper method that creates/updates the list of sensors
     *
     * @param securitySystemListResponse   the partitions shown with the sensors
     * @param sensorStatusItemListResponse the sensors, may be null
     */
    private void setSensorsUI(GetSecuritySystemListResponse securitySystemListResponse, GetSensorStatusItemListResponse sensorStatusItemListResponse) {
        // Stays null when no sensor response is cached; that null is passed on to
        // AdtArmingViewUtils.
        List sensorItems = null;
        if (sensorStatusItemListResponse != null) {
            // Get only the sensors that can show in the list
            sensorItems = sensorStatusItemListResponse.getOpenClosedAndSAMEnabledSensors(true);
        }

        if (securitySystemListResponse != null) {
            // The sensor list is redrawn with the current partitions, so it tracks every security
            // list update.
            mScrollableContentBinding.sensorList.setSensorsUI(
                    AdtArmingViewUtils.getSensorStatusPresentables(sensorItems, getAlarmApplication().getUberPollingManager()),
                    securitySystemListResponse.getArmingStateItems(), null);
        }
    }

    private void toggleAllCheckedItems() {
        // If any row is unchecked, all rows get checked; if all are checked, all are cleared. For
        // example, 2 of 3 checked selects all, and 3 of 3 clears all. Each setChecked also
        // refreshes mSelectedPartitionIds.
        long numChecked = mArmingStateViewItems.stream().filter(ArmingStateViewItem::isChecked).count();
        boolean selectAll = numChecked != mArmingStateViewItems.size();
        mArmingStateViewItems.forEach(armingStateViewItem -> armingStateViewItem.setChecked(selectAll));
    }

    private void toggleSelectAllText() {
        long numChecked = mArmingStateViewItems.stream().filter(ArmingStateViewItem::isChecked).count();
        // The label offers the opposite of the current state: 3 of 3 checked reads deselect all,
        // anything less reads select all.
        if (numChecked == mArmingStateViewItems.size()) {
            mScrollableContentBinding.selectAllButton.setText(getContext().getText(R.string.security_deselect_all));
        } else {
            mScrollableContentBinding.selectAllButton.setText(getContext().getText(R.string.security_select_all));
        }
    }

    /**
     * One partition row. mmChecked is the row's selection, and the checkbox widget only mirrors
     * it; every method outside this class reads selection through isChecked.
     */
    private class ArmingStateViewItem {
        private final DeviceCheckboxRowBinding mmDeviceCheckboxRowBinding;
        private ArmingStateItem mmArmingStateItem;
        private boolean mmChecked;

        public ArmingStateViewItem(boolean isChecked, ArmingStateItem armingStateItem) {
            mmChecked = isChecked;

            // The list is passed only for layout params; updateMultiPartitionUi adds the row to
            // the list.
            mmDeviceCheckboxRowBinding = DeviceCheckboxRowBinding.inflate(LayoutInflater.from(getAlarmActivity()), mScrollableContentBinding.armingStatesList, false);

            // The hide flag is fixed at construction; the click handler keeps using it after
            // refreshView swaps in a newer item.
            boolean hideStatus = armingStateItem.isStatusHidden();
            ProgressPulseAnimation animation = new ProgressPulseAnimation(mmDeviceCheckboxRowBinding.deviceStatusIcon,
                    mmDeviceCheckboxRowBinding.deviceStatusText);

            // The animation is registered under the partition id so polling start and stop can
            // find it; it starts at once if this partition is already polling.
            registerAnimation(armingStateItem.getId(), animation);
            if (isPollingForId(armingStateItem.getId())) {
                animation.start();
            }


            // The whole row toggles the checkbox, then copies its state into mmChecked before the
            // label and the buttons are recomputed.
            mmDeviceCheckboxRowBinding.getRoot().setOnClickListener(v -> {
                mmDeviceCheckboxRowBinding.checkBox.toggle();
                mmChecked = mmDeviceCheckboxRowBinding.checkBox.isChecked();
                toggleSelectAllText();
                updateArmingButtons(hideStatus);
            });
            // This must run last in the constructor because it sets mmArmingStateItem, which the
            // no-argument refreshView and getArmingStateItem rely on.
            refreshView(armingStateItem);
        }

        /**
         * Redraws with the current item, as doHandlePollingStarted does after unchecking a row.
         */
        public void refreshView() {
            refreshView(mmArmingStateItem);
        }

        public void refreshView(ArmingStateItem item) {
            // The new item is stored first, so later id lookups and selection helpers see the
            // updated partition.
            mmArmingStateItem = item;

            ArmingStateEnum stateUsingForText = item.getArmingState();

            // While polling, the desired state drives the text; otherwise this row's animation is
            // stopped.
            if (isPollingForId(mmArmingStateItem.getId())) {
                stateUsingForText = getAlarmApplication().getUberPollingManager().getDesiredPartitionState(mmArmingStateItem.getId());
            } else {
                stopAnimation(mmArmingStateItem.getId());
            }

            mmDeviceCheckboxRowBinding.deviceName.setText(mmArmingStateItem.getPartitionName());
            // 1000001 is the state value shown when the status is hidden
            int alarmState = item.isStatusHidden() ? 1000001 : stateUsingForText.getValue();

            // Rows use getIcon while the single view uses getIconHd from the same tuple.
            ArmingStateItemResourcesCollection res = new ArmingStateItemResourcesCollection(getAlarmActivity(), mIsPanelEbsCommunicator);
            ResTuple armingStateRes = res.getResTuple(alarmState);

            // Polling uses the in-progress wording, as in the single view.
            String descText = isPollingForId(mmArmingStateItem.getId()) ? armingStateRes.getPollingStr() : armingStateRes.getStr();
            mmDeviceCheckboxRowBinding.deviceStatusText.setText(descText);
            mmDeviceCheckboxRowBinding.deviceStatusText.setTextColor(armingStateRes.getColorText());
            mmDeviceCheckboxRowBinding.deviceStatusIcon.setImageResource(armingStateRes.getIcon());
            setGlyphTintColor(mmDeviceCheckboxRowBinding.deviceStatusIcon, armingStateRes.getColor());
            // Re-applies mmChecked so rebuilt or refreshed rows show the stored selection rather
            // than a stale widget state.
            mmDeviceCheckboxRowBinding.checkBox.setChecked(mmChecked);
        }

        public boolean isChecked() {
            return mmChecked;
        }

        /**
         * Updates the stored state and the widget together, unlike the row click, which goes
         * through the widget first.
         */
        public void setChecked(boolean checked) {
            mmChecked = checked;
            mmDeviceCheckboxRowBinding.checkBox.setChecked(checked);

            // Called only for its side effect of rewriting mSelectedPartitionIds; the returned
            // list is ignored.
            getSelectedPartitionIds();
        }

        public ArmingStateItem getArmingStateItem() {
            return mmArmingStateItem;
        }

        /**
         * The inflated row root that updateMultiPartitionUi adds to the list.
         */
        public View getRow() {
            return mmDeviceCheckboxRowBinding.getRoot();
        }
    }
}
