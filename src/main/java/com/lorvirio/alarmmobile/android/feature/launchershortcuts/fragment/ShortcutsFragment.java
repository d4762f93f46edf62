/*
 * Lets the user choose and order launcher shortcuts that act on the systems in the current
 * session. Active shortcuts for every system load from the shortcut preferences. Available
 * shortcuts are built per system from a dashboard response, either cached or requested, and kept
 * in a map by customer id. Each load reconciles the two lists, dropping active shortcuts whose
 * device is gone and refreshing their options. Edit mode snapshots both lists and lets the user
 * add, remove, drag or configure rows through two draggable adapters; Done saves the result and
 * publishes it through ShortcutManager, while cancel or discard restores the snapshot.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.DoorbellShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GateShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LightShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShadeShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.common.ShortcutUtils;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.request.GetDashboardForShortcutsRequest;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response.GetDashboardForShortcutsResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.CustomerPermissionsUpdatedListener;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.CustomerPermissionsUpdater;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.view.ArmingConfirmationDialog;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.PasscodeLoginFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State lives in fields shared by the lifecycle methods, the adapters and the dialog callback. The
 * lists load in onStart, change with user actions, and are written to preferences and
 * ShortcutManager only when Done is tapped. ShortcutManager calls run only when mShortcutManager
 * is non-null, which onCreateView sets up on API 25 and above.
 */
@TargetApi(25)
public class ShortcutsFragment extends AlarmFragment {
    /**
     * Bundle keys for onSaveInstanceState and the restore branch of onCreateView. CONFIG_POSITION
     * is different: it travels in the arming dialog's bundle to carry a list index back to
     * onDialogFinished.
     */
    private static final String ACTIVE_SHORTCUTS_LIST = "ACTIVE_SHORTCUTS_LIST";
    private static final String AVAILABLE_SHORTCUTS_MAP = "AVAILABLE_SHORTCUTS_MAP";
    private static final String PREV_ACTIVE_SHORTCUTS_LIST = "PREV_ACTIVE_SHORTCUTS_LIST";
    private static final String PREV_AVAILABLE_SHORTCUTS_MAP = "PREV_AVAILABLE_SHORTCUTS_MAP";
    private static final String POSITION_COUNTER = "POSITION_COUNTER";
    private static final String IS_SYSTEM_LIST_EXPANDED = "IS_SYSTEM_LIST_EXPANDED";
    private static final String IS_EDIT_MODE = "IS_EDIT_MODE";
    private static final String CONFIG_POSITION = "CONFIG_POSITION";
    private static final String SELECTED_CUSTOMER_ID = "SELECTED_CUSTOMER_ID";

    private MenuItem mEditButton;
    private MenuItem mDoneButton;
    /**
     * Toolbar cancel view, shown only in edit mode. handleBackButton clicks it, so back and cancel
     * take the same path.
     */
    private View mCancelButton;
    
    /**
     * Active shortcuts for all systems of the session. Each entry carries its own customer id, so
     * the list is not split by system. It is often re-read from mActiveShortcutsAdapter because
     * drags reorder the adapter's items.
     */
    private ArrayList<ShortcutDetails> mActiveShortcutsList;
    /**
     * Snapshots taken when the edit button is tapped. toggleEditMode(false) swaps them back in to
     * undo an edit session.
     */
    private ArrayList<ShortcutDetails> mPrevActiveShortcutsList;
    /**
     * Available shortcuts keyed by customer id. A key that is present means that system's
     * dashboard was already turned into shortcuts, so updateUi reuses the list instead of sending
     * a request.
     */
    private HashMap<Integer, ArrayList<ShortcutDetails>> mAvailableShortcutsMap;
    private HashMap<Integer, ArrayList<ShortcutDetails>> mPrevAvailableShortcutsMap;

    private AlarmRecyclerView mActiveShortcutsRecyclerView;
    private AlarmRecyclerView mAvailableShortcutsRecyclerView;
    private ShortcutsDraggableAdapter mActiveShortcutsAdapter;
    private ShortcutsDraggableAdapter mAvailableShortcutsAdapter;
    /**
     * Running counter stamped as the position of each new available shortcut. It starts at 1 and
     * is saved with the instance state, so positions stay distinct across every system loaded this
     * session. getIdList turns them into adapter ids, and addRemoveShortcut uses them to put a
     * removed shortcut back in order.
     */
    private int mPositionCounter;
    private boolean mIsInEditMode;
    private AlarmTextView mAvailableShortcutsHeader;
    private LinearLayout mAvailableShortcutsHeaderLayout;
    private ImageView mShortcutSystemGlyph;
    private LinearLayout mSystemList;
    private ScrollView mSystemListLayout;
    /**
     * While the system picker is open, add buttons, drag handles and dragging are switched off in
     * both lists.
     */
    private boolean mIsSystemListExpanded;
    private ArrayList<View> mSystemListRows;
    private int mSelectedCustomerId;
    private SlideUpDownAnimationHelper mSystemSlideAnim;
    private IMultiSystemAccessManager mMsaManager;
    /**
     * Customer ids of the session. The shortcut preferences are always read and written with the
     * whole set.
     */
    private Set<Integer> mCustomerIds;
    private AlarmTextView mNoDevicesTextView;
    private ShortcutManager mShortcutManager;
    private ProgressBar mAvailableShortcutsProgressBar;
    private boolean mHasSeamlessLoginToken;
    /**
     * Without a seamless login token, onStart opens the passcode login while this flag holds. Once
     * a failed type-3 result clears it, onStart finishes the screen instead.
     */
    private boolean mShouldLaunchLogin;
    private int mBrandingColor;
    private CustomerPermissionsUpdatedListener mCustomerPermissionsUpdatedListener;
    private CustomerPermissionsUpdater mCustomerPermissionsUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreateView needs mMsaManager for customer ids and system names, so it must exist
        // before the view is built. The updater's listener is attached only between onStart and
        // onStop.
        mMsaManager = new MultiSystemAccessManager();
        mCustomerPermissionsUpdater = new CustomerPermissionsUpdater(getAlarmApplication(), getAlarmApplication().getRequestProcessor());
        mCustomerPermissionsUpdatedListener = new CustomerPermissionsUpdatedListenerImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.shortcuts_fragment, container, false);

        mNoDevicesTextView = view.findViewById(R.id.no_supported_devices);
        mActiveShortcutsRecyclerView = view.findViewById(R.id.recycler_view_active_shortcuts);
        mAvailableShortcutsRecyclerView = view.findViewById(R.id.recycler_view_available_shortcuts);
        mAvailableShortcutsHeader = view.findViewById(R.id.available_shortcuts_header);
        mAvailableShortcutsHeaderLayout = view.findViewById(R.id.available_shortcuts_header_layout);
        mShortcutSystemGlyph = view.findViewById(R.id.shortcut_system_glyph);
        mSystemListLayout = view.findViewById(R.id.system_list_layout);
        mSystemList = view.findViewById(R.id.system_list);
        mAvailableShortcutsProgressBar = view.findViewById(R.id.available_shortcuts_progress_bar);

        mCustomerIds = mMsaManager.getAllCustomerIdsForCurrentSession();

        // Read once per view creation; an empty token counts as missing.
        mHasSeamlessLoginToken = !BaseStringUtils.isNullOrEmpty(getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken());

        // Without a seamless login token the user has to log in first
        mShouldLaunchLogin = !mHasSeamlessLoginToken;

        mBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();

        // ShortcutManager exists only from API 25 (N_MR1). On older devices mShortcutManager stays
        // null and every ShortcutManager call below is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            mShortcutManager = getContext().getSystemService(ShortcutManager.class);
        }

        // Restores the lists, counter, flags and selected system. The views above must be bound
        // first, because setSystem shows the progress bar and writes the header.
        if (savedInstanceState != null) {
            mActiveShortcutsList = (ArrayList<ShortcutDetails>) savedInstanceState.getSerializable(ACTIVE_SHORTCUTS_LIST);
            mAvailableShortcutsMap = (HashMap<Integer, ArrayList<ShortcutDetails>>) savedInstanceState.getSerializable(AVAILABLE_SHORTCUTS_MAP);
            mPrevActiveShortcutsList = (ArrayList<ShortcutDetails>) savedInstanceState.getSerializable(PREV_ACTIVE_SHORTCUTS_LIST);
            mPrevAvailableShortcutsMap = (HashMap<Integer, ArrayList<ShortcutDetails>>) savedInstanceState.getSerializable(PREV_AVAILABLE_SHORTCUTS_MAP);
            mPositionCounter = savedInstanceState.getInt(POSITION_COUNTER);
            mIsSystemListExpanded = savedInstanceState.getBoolean(IS_SYSTEM_LIST_EXPANDED);
            mIsInEditMode = savedInstanceState.getBoolean(IS_EDIT_MODE);
            setSystem(savedInstanceState.getInt(SELECTED_CUSTOMER_ID));
        } else {
            // Fresh start: positions begin at 1, the picker is closed, edit mode is off and the
            // app's selected customer id is used. The lists stay null, so initShortcutLists loads
            // them in onStart.
            mPositionCounter = 1;
            mIsSystemListExpanded = false;
            mIsInEditMode = false;
            setSystem(getSelectedCustomerId());
        }

        // Only display system selection if multiple systems in session
        if (mCustomerIds.size() > 1) {
            mSystemSlideAnim = new SlideUpDownAnimationHelper(mSystemListLayout,
                new View[]{ mShortcutSystemGlyph, mAvailableShortcutsHeaderLayout }, mShortcutSystemGlyph);

            setButtonFade(mShortcutSystemGlyph);

            // Reopens the picker when the restored state says it was expanded.
            if (mIsSystemListExpanded) {
                mSystemSlideAnim.performAnimation(0);
            }

            // Sets the flag to the opposite of the helper's current state, then animates. Both
            // lists are redrawn so add buttons and drag handles follow the picker: hidden while it
            // is open, back again when it closes.
            View.OnClickListener headerOnClickListener = v -> {
                mIsSystemListExpanded = !mSystemSlideAnim.isExpanded();
                mSystemSlideAnim.performAnimation();
                refreshActiveShortcutsList();
                refreshAvailableShortcutsList();
            };

            mAvailableShortcutsHeaderLayout.setOnClickListener(headerOnClickListener);
            mShortcutSystemGlyph.setOnClickListener(headerOnClickListener);

            mSystemListRows = new ArrayList<>();

            // One row per customer id, tagged with that id. The snackbar action in
            // createShortcutOptionsDialog finds a row by this tag.
            for (Integer customerId : mCustomerIds) {
                String systemName = mMsaManager.getSystemNameForCustomerId(customerId);
                View systemItemLayout = inflater.inflate(R.layout.sliding_menu_item, mSystemList, false);
                systemItemLayout.setTag(customerId);
                ImageView glyph = systemItemLayout.findViewById(R.id.sliding_menu_item_glyph);
                TextView title = systemItemLayout.findViewById(R.id.sliding_menu_item_title);

                glyph.setImageResource(R.drawable.icn_feature_home);
                glyph.setVisibility(View.VISIBLE);
                title.setText(systemName);

                // The currently selected system gets the highlighted color
                if (customerId == mSelectedCustomerId) {
                    setGlyphTintColor(glyph, mBrandingColor);
                } else {
                    setUnselectedSystemRowColor(systemItemLayout);
                }

                // The lambda captures this row's customer id, so each row selects its own system.
                systemItemLayout.setOnClickListener(v -> handleSystemItemOnClick(v, customerId));

                mSystemList.addView(systemItemLayout);
                mSystemListRows.add(systemItemLayout);
            }
        } else {
            // With a single system there is nothing to pick, so the glyph is hidden and the header
            // gets no click listener.
            mShortcutSystemGlyph.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Receives the result of updateCustomerPermissions started by a system row tap. On success the
     * lists are rebuilt, but only while isActiveFragment() holds; the add* methods check write
     * permissions for the selected customer, so fresh permissions can change what is built. On
     * failure it only shows a toast.
     */
    private class CustomerPermissionsUpdatedListenerImpl implements CustomerPermissionsUpdatedListener {
        @Override
        public void onCustomerPermissionsUpdated(int customerId, Bundle bundleToReturn) {
            if (isActiveFragment()) {
                updateUi();
            }
        }

        @Override
        public void onError() {
            showToastFromBackground(R.string.billing_generic_error);
        }
    }

    /**
     * Switches the selected system. setSystem empties the available list and shows the progress
     * bar, and the picker closes if it is open. Every row is reset to unselected colors before the
     * tapped row's glyph gets the branding color. Finally a permissions refresh starts, and its
     * listener calls updateUi.
     */
    private void handleSystemItemOnClick(final View v, final int customerId) {
        setSystem(customerId);
        if (mSystemSlideAnim.isExpanded()) {
            mSystemSlideAnim.performAnimation();
            mIsSystemListExpanded = false;
        }

        for (View listRow : mSystemListRows) {
            setUnselectedSystemRowColor(listRow);
        }

        setGlyphTintColor((ImageView) v.findViewById(R.id.sliding_menu_item_glyph), mBrandingColor);
        updateCustomerPermissionsIfNeeded(customerId);
    }

    /**
     * Builds the available list for the selected system. If the map has no entry for that
     * customer, a dashboard request is queued with queueRequestAsFirst and its response arrives in
     * doHandleUpdate. Otherwise the stored list is reused, and only the active list is re-read
     * from the adapter so the drag order is kept.
     */
    private void updateUi() {
        // Cache check for if the available shortcut list has been loaded for a system
        if (!mAvailableShortcutsMap.containsKey(mSelectedCustomerId)) {
            GetDashboardForShortcutsRequest request = new GetDashboardForShortcutsRequest(mSelectedCustomerId);
            request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequestAsFirst(request);
        } else {
            mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
            onFinishedLoadingData();
        }
    }

    private void updateCustomerPermissionsIfNeeded(int customerId) {
        mCustomerPermissionsUpdater.updateCustomerPermissions(customerId, new Bundle());
    }

    /**
     * Saves the adapters' current items rather than the fields, so drag order and unsaved edits
     * survive recreation. The visible available list is written back into the map under the
     * selected id before the whole map is serialized; lists of other systems go in unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (mActiveShortcutsAdapter != null) {
            bundle.putSerializable(ACTIVE_SHORTCUTS_LIST, mActiveShortcutsAdapter.getAdapterItems());
        }
        if (mAvailableShortcutsAdapter != null) {
            mAvailableShortcutsMap.put(mSelectedCustomerId, mAvailableShortcutsAdapter.getAdapterItems());
            bundle.putSerializable(AVAILABLE_SHORTCUTS_MAP, mAvailableShortcutsMap);
        }
        bundle.putSerializable(PREV_ACTIVE_SHORTCUTS_LIST, mPrevActiveShortcutsList);
        bundle.putSerializable(PREV_AVAILABLE_SHORTCUTS_MAP, mPrevAvailableShortcutsMap);
        bundle.putInt(POSITION_COUNTER, mPositionCounter);
        bundle.putInt(SELECTED_CUSTOMER_ID, mSelectedCustomerId);
        bundle.putBoolean(IS_SYSTEM_LIST_EXPANDED, mIsSystemListExpanded);
        bundle.putBoolean(IS_EDIT_MODE, mIsInEditMode);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();

        mCustomerPermissionsUpdater.registerCustomerPermissionsUpdatedListener(mCustomerPermissionsUpdatedListener);

        // A result with request type 3 that is not a success clears mShouldLaunchLogin, so this
        // start closes the screen instead of opening login again. Results are cleared so a later
        // onStart does not read them a second time.
        Bundle results = getFragmentResults();

        if (results != null) {
            if (results.getInt("EXTRA_REQUEST_TYPE", -1) == 3) {
                if (!results.getBoolean("EXTRA_SUCCESS", false)) {
                    mShouldLaunchLogin = false;
                }
            }

            clearFragmentResults();
        }

        // With a token, the lists are set up on every start. initShortcutLists keeps lists that
        // are already in memory and only redraws them.
        if (mHasSeamlessLoginToken) {
            initShortcutLists();
        } else {
            // mShouldLaunchLogin starts true when there is no token. Login therefore opens on the
            // first start, and the screen closes on the first start after a failed type-3 result.
            if (mShouldLaunchLogin) {
                startNewFragment(PasscodeLoginFragment.newInstance(1), true);
            } else {
                finishFragment();
            }
        }
    }

    @Override
    public void onPause() {
        // Forwards the pause to the custom recycler views. The null checks cover views that are
        // not bound.
        if (mActiveShortcutsRecyclerView != null) {
            mActiveShortcutsRecyclerView.onPause();
        }
        if (mAvailableShortcutsRecyclerView != null) {
            mAvailableShortcutsRecyclerView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the listener is attached only while the
        // fragment is started.
        mCustomerPermissionsUpdater.unregisterCustomerPermissionUpdatedListener();
    }

    /**
     * Releases the recycler views and adapters. Because the adapters are nulled, the refresh
     * methods build new ones and attach them to the next view.
     */
    @Override
    public void onDestroyView() {
        if (mActiveShortcutsRecyclerView != null) {
            mActiveShortcutsRecyclerView.onDestroyView();
            mActiveShortcutsRecyclerView = null;
        }
        if (mAvailableShortcutsRecyclerView != null) {
            mAvailableShortcutsRecyclerView.onDestroyView();
            mAvailableShortcutsRecyclerView = null;
        }

        if (mActiveShortcutsAdapter != null) {
            mActiveShortcutsAdapter = null;
        }
        if (mAvailableShortcutsAdapter != null) {
            mAvailableShortcutsAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Copies each active shortcut with copy(), so options changed while editing do not reach the
     * snapshot. mActiveShortcutsList must be non-null; the edit button checks this first.
     */
    private ArrayList<ShortcutDetails> createActiveShortcutsDeepCopy() {
        ArrayList<ShortcutDetails> copiedList = new ArrayList<>();
        for (ShortcutDetails shortcut : mActiveShortcutsList) {
            copiedList.add(shortcut.copy());
        }
        return copiedList;
    }

    /**
     * Copies the map and each list, but the ShortcutDetails objects inside are shared with the
     * live map. That sharing is why toggleEditMode resets their active flags on restore. A null
     * map gives an empty copy, and a null list stays null.
     */
    private HashMap<Integer, ArrayList<ShortcutDetails>> createAvailableShortcutsMapDeepCopy() {
        HashMap<Integer, ArrayList<ShortcutDetails>> copiedMap = new HashMap<>();
        if (mAvailableShortcutsMap != null) {
            // Copy each list so edits to the current lists don't leak into the saved state
            for (Map.Entry<Integer, ArrayList<ShortcutDetails>> entry : mAvailableShortcutsMap.entrySet()) {
                ArrayList<ShortcutDetails> shortcuts = entry.getValue();
                copiedMap.put(entry.getKey(), shortcuts != null ? new ArrayList<>(shortcuts) : null);
            }
        }
        return copiedMap;
    }
    
    /**
     * Builds the edit (id 1) and done (id 2) menu items and the toolbar cancel button. Only edit
     * is visible at first. A restored edit mode is re-entered at the end, because toggleEditMode
     * needs these buttons to exist.
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        mEditButton = initializeMenuGlyphButton(menu, 1, R.string.shortcuts_edit, R.string.shortcuts_edit,
                R.drawable.icn_edit, view -> {
                    // Snapshots both lists before editing so cancel or discard can restore them. A
                    // tap before the lists have loaded is ignored.
                    if (mActiveShortcutsList != null) {
                        mPrevActiveShortcutsList = createActiveShortcutsDeepCopy();
                        mPrevAvailableShortcutsMap = createAvailableShortcutsMapDeepCopy();
                        toggleEditMode(true);
                    } else {
                        BaseLogger.w("Shortcut list is not initialized yet. Drop edit event.");
                    }
                });

        mDoneButton = addStringMenuItem(menu, 2, R.string.shortcuts_done);
        // Reads the adapter to get the final drag order, saves it for every customer id, replaces
        // the launcher's dynamic shortcuts with this list, and closes the screen. Nothing happens
        // if the active adapter has not been built.
        mDoneButton.getActionView().setOnClickListener(view -> {
            if (mActiveShortcutsAdapter != null) {
                mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                getApplicationInstance().getShortcutPreferencesAdapter().saveShortcuts(mCustomerIds, mActiveShortcutsList);

                if (mShortcutManager != null) {
                    mShortcutManager.setDynamicShortcuts(createShortcutInfoList(mActiveShortcutsList));
                }

                finishFragment();
            }
        });

        mCancelButton = getToolBarCancelButton();
        // Compares the snapshot with the adapter's items, first by size and then id by id in
        // order. Any difference, even a pure reorder, asks whether to discard; otherwise edit mode
        // ends directly. Example: snapshot ids [a, b] and current ids [b, a] have the same size
        // but differ at index 0, so the discard dialog opens.
        mCancelButton.setOnClickListener(view -> {
            mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
            if (mPrevActiveShortcutsList.size() != mActiveShortcutsList.size()) {
                showFragmentDialog(createDiscardChangesDialog());
            } else {
                for (int i = 0; i < mPrevActiveShortcutsList.size(); i++) {
                    if (!mPrevActiveShortcutsList.get(i).getId().equals(mActiveShortcutsList.get(i).getId())) {
                        showFragmentDialog(createDiscardChangesDialog());
                        return;
                    }
                }
                // toggleEditMode(false) also swaps the snapshot back in.
                toggleEditMode(false);
            }
        });

        mDoneButton.setVisible(false);
        mEditButton.setVisible(true);

        if (mIsInEditMode) {
            toggleEditMode(true);
        }
    }

    /**
     * In edit mode, back acts like cancel and returns true so the back stack is left alone.
     * Otherwise it returns false and normal back handling runs.
     */
    @Override
    public boolean handleBackButton() {
        // Let cancel button handle this if a user was editing their active shortcuts
        if (mIsInEditMode) {
            mCancelButton.performClick();
            return true; // Event is handled, block backstack
        }

        return false;
    }

    /**
     * Only updates for GetDashboardForShortcutsRequest are passed on to doHandleUpdate.
     */
    @Override
    public boolean isUpdateRelevant(String className) {
        return GetDashboardForShortcutsRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle callbackIntent) {
        // The shortcuts response is handled as a GetDashboardResponse and turned into the
        // available list of whichever system is selected when it arrives.
        if (response instanceof GetDashboardForShortcutsResponse) {
            createAvailableShortcutsList((GetDashboardResponse) response);
        }
    }

    /**
     * Called from onStart. Lists already in memory, whether restored or left from an earlier
     * start, are only redrawn. Otherwise active shortcuts for all session customers come from
     * preferences and the map starts empty. The selected system's available list is then built
     * from the cached dashboard response or, if none is cached, from a queued
     * GetDashboardForShortcutsRequest.
     */
    public void initShortcutLists() {
        // Lists that were already initialized are kept so that pending edits are not wiped out
        if (mActiveShortcutsList != null && mAvailableShortcutsMap != null) {
            onFinishedLoadingData();
        } else {
            mActiveShortcutsList = getApplicationInstance().getShortcutPreferencesAdapter().getShortcuts(mCustomerIds);
            mAvailableShortcutsMap = new HashMap<>();

            GetDashboardResponse cachedDashboardResponse = getCachedResponse(GetDashboardResponse.class);
            if (cachedDashboardResponse != null) {
                createAvailableShortcutsList(getCachedResponse(GetDashboardResponse.class));
            } else {
                GetDashboardForShortcutsRequest request = new GetDashboardForShortcutsRequest(mSelectedCustomerId);
                request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequestAsFirst(request);
            }
        }
    }

    /**
     * Picks the card order to walk: the cached card settings list wins, otherwise the settings
     * carried in the dashboard response. The available list follows this order, so shortcuts
     * appear in dashboard card order.
     */
    private ArrayList<DashboardCardListItem> getDashboardCardOrderList(GetDashboardResponse dashboardResponse) {
        GetDashboardCardSettingsResponse cachedSettingsResponse = getCachedResponse(GetDashboardCardSettingsResponse.class);
        if (cachedSettingsResponse != null) {
            return cachedSettingsResponse.getDashboardCardSettingsList();
        } else {
            return dashboardResponse.getDashboardCardSettings();
        }
    }

    /**
     * Rebuilds the selected system's available list and reconciles the active list with it. The
     * list is reset to empty first, because the add* methods append through
     * getAvailableShortcutList; calling this again for a system replaces its earlier list.
     */
    private void createAvailableShortcutsList(GetDashboardResponse dashboardResponse) {
        mAvailableShortcutsMap.put(mSelectedCustomerId, new ArrayList<>());

        ArrayList<DashboardCardListItem> dashboardCardOrderList = getDashboardCardOrderList(dashboardResponse);
        for (DashboardCardListItem card : dashboardCardOrderList) {
            // Each card type adds its device shortcuts, and positions come from mPositionCounter
            // in card order.
            addShortcuts(card.getCardType(), dashboardResponse);
        }

        ArrayList<ShortcutDetails> availableShortcuts = mAvailableShortcutsMap.get(mSelectedCustomerId);

        boolean shouldUpdateActiveShortcuts = false;
        // ShortcutManager.updateShortcuts only changes shortcuts that are already published with
        // matching ids. Both lists are passed here, before reconciliation changes either of them.
        if (mShortcutManager != null) {
            mShortcutManager.updateShortcuts(createShortcutInfoList(availableShortcuts));
            mShortcutManager.updateShortcuts(createShortcutInfoList(mActiveShortcutsList));
        }

        // Only active shortcuts of the selected system are checked; those of other systems are
        // left as they are. Matched entries are removed from availableShortcuts, so what remains
        // afterwards is the set not yet active. activeIndex steps back after every removal, so the
        // entry that shifts into this slot is not skipped.
        for (int activeIndex = 0; activeIndex < mActiveShortcutsList.size(); activeIndex++) {
            ShortcutDetails activeDetails = mActiveShortcutsList.get(activeIndex);

            if (activeDetails.getCustomerId() == mSelectedCustomerId) {
                // An empty available list means no device backs this system's active shortcuts any
                // more, so each one is removed from the list and from preferences. The inner loop
                // would not run at all in this case.
                if (availableShortcuts.isEmpty()) {
                    getApplicationInstance()
                            .getShortcutPreferencesAdapter()
                            .removeShortcut(mCustomerIds, activeDetails.getId());
                    mActiveShortcutsList.remove(activeIndex);
                    activeIndex--;
                    continue;
                }
                for (int availableIndex = 0; availableIndex < availableShortcuts.size(); availableIndex++) {
                    ShortcutDetails availableDetails = availableShortcuts.get(availableIndex);
                    // Matching is by id, and the first available entry with the same id decides.
                    if (activeDetails.getId().equals(availableDetails.getId())) {

                        // Same id but a different shortcut type: drop the stale active shortcut
                        if (!activeDetails.getClass().equals(availableDetails.getClass())) {
                            getApplicationInstance()
                                    .getShortcutPreferencesAdapter()
                                    .removeShortcut(mCustomerIds, activeDetails.getId());
                            mActiveShortcutsList.remove(activeIndex);
                            activeIndex--;
                            shouldUpdateActiveShortcuts = true;
                            break;
                        }

                        // Update active shortcuts with the options of the current available shortcut
                        Intent intent = availableDetails.getIntent(getContext());
                        // Once true, the flag stays true. It also turns true for a security
                        // shortcut that lacks its valid or invalid arming options, so the
                        // refreshed options are saved below.
                        boolean intentNeedsUpdating = (shouldUpdateActiveShortcuts ||
                                                       checkIfSecurityShortcutNeedsRestoration(activeDetails));
                        shouldUpdateActiveShortcuts = intentNeedsUpdating;
                        // Copies the options carried in the available shortcut's intent onto the
                        // active one.
                        activeDetails.setOptions(intent);

                        // Remove from availableShortcuts as remaining entries will be added to the
                        // available shortcut list
                        availableShortcuts.remove(availableIndex);
                        break;
                    }

                    // Reached the end of the available list without a match
                    if (availableIndex == availableShortcuts.size() - 1) {
                        getApplicationInstance()
                                .getShortcutPreferencesAdapter()
                                .removeShortcut(mCustomerIds, activeDetails.getId());
                        mActiveShortcutsList.remove(activeIndex);
                        activeIndex--;
                    }
                }
            }
        }

        // Preferences are rewritten only when a type mismatch dropped a shortcut or a security
        // shortcut got its options back. Removals through removeShortcut were already written one
        // by one.
        if (shouldUpdateActiveShortcuts) {
            getApplicationInstance().getShortcutPreferencesAdapter().saveShortcuts(mCustomerIds,
                    mActiveShortcutsList);
        }

        onFinishedLoadingData();
    }

    /**
     * True only for a security shortcut whose valid or invalid arming options are null.
     * createShortcutOptionsDialog refuses to configure such a shortcut, and reconciliation saves
     * it once its options are restored.
     */
    private boolean checkIfSecurityShortcutNeedsRestoration(ShortcutDetails shortcutToCheck) {
        return (shortcutToCheck instanceof SecurityShortcutDetails &&
                (((SecurityShortcutDetails) shortcutToCheck).getValidArmingOptions() == null ||
                 ((SecurityShortcutDetails) shortcutToCheck).getInvalidArmingOptions() == null));
    }

    /**
     * Builds one ShortcutInfo per entry in list order, passing each entry's index to
     * ShortcutUtils.buildShortcutInfo. An empty list gives an empty result, and
     * setDynamicShortcuts with an empty list removes all dynamic shortcuts.
     */
    private ArrayList<ShortcutInfo> createShortcutInfoList(ArrayList<ShortcutDetails> shortcutDetailsList) {
        ArrayList<ShortcutInfo> shortcutInfoList = new ArrayList<>();

        ShortcutInfo shortcutInfo = null;
        for (int shortcutIndex = 0; shortcutIndex < shortcutDetailsList.size(); shortcutIndex++) {
            shortcutInfo = ShortcutUtils.buildShortcutInfo(shortcutDetailsList.get(shortcutIndex), getContext(),
                    shortcutIndex);
            shortcutInfoList.add(shortcutInfo);
        }

        return shortcutInfoList;
    }

    /**
     * Changes the selected system and clears the visible available list until the new one is
     * built. The progress bar stays visible until onFinishedLoadingData runs. The views must be
     * bound, since onCreateView also calls this.
     */
    private void setSystem(int customerId) {
        mSelectedCustomerId = customerId;
        if (mAvailableShortcutsAdapter != null) {
            mAvailableShortcutsAdapter.setAdapterItems(new ArrayList<>());
            mAvailableShortcutsAdapter.notifyDataSetChanged();
            mAvailableShortcutsRecyclerView.refreshData();
        }
        mAvailableShortcutsProgressBar.setVisibility(View.VISIBLE);
        setSystemName();
    }

    /**
     * Formats the header template with the system name and colors the name gray. The span starts
     * at the first % in the unformatted template, which matches the name's start only when nothing
     * before that % changes length when formatted. Example: template "Commands on %s" and name
     * "Home" give "Commands on Home", with % at 12 and the span from 12 to 16.
     */
    public void setSystemName() {
        String templateHeader = getString(R.string.shortcuts_available_commands_header);
        String systemName = getSystemName();
        int systemNameIndex = templateHeader.indexOf("%");
        String formattedHeader = String.format(templateHeader, systemName);
        SpannableString boldSpannableHeader = new SpannableString(formattedHeader);
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(getColor(R.color.gray_80));
        boldSpannableHeader.setSpan(grayColorSpan, systemNameIndex, systemNameIndex + systemName.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mAvailableShortcutsHeader.setText(boldSpannableHeader);
        mAvailableShortcutsHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets a system row to the menu's default text and icon colors; the selected row gets the
     * branding color instead.
     */
    public void setUnselectedSystemRowColor(View systemListRow) {
        ImageView systemListGlyph = systemListRow.findViewById(R.id.sliding_menu_item_glyph);
        TextView systemListName = systemListRow.findViewById(R.id.sliding_menu_item_title);

        systemListName.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_item_text_color));
        setGlyphTintColor(systemListGlyph, ContextCompat.getColor(getContext(), R.color.menu_icon_color));
    }

    /**
     * Redraws both lists and hides the progress bar. Each load path in this class ends here.
     */
    private void onFinishedLoadingData() {
        refreshActiveShortcutsList();
        refreshAvailableShortcutsList();
        mAvailableShortcutsProgressBar.setVisibility(View.GONE);
    }

    private boolean hasWritePermission(int customerId, PermissionEnum permissionEnum) {
        return mMsaManager.accountHasWritePermission(customerId, permissionEnum);
    }

    private String getSystemName() {
        return mMsaManager.getSystemNameForCustomerId(mSelectedCustomerId);
    }

    /**
     * Returns the selected system's list from the map, or null when none has been built. The add*
     * methods append to it directly, so createAvailableShortcutsList must put the list in the map
     * first.
     */
    public ArrayList<ShortcutDetails> getAvailableShortcutList() {
        return mAvailableShortcutsMap.get(mSelectedCustomerId);
    }

    /**
     * Maps a dashboard card type to the builder for the matching device list in the response. Any
     * other card type adds nothing.
     */
    private void addShortcuts(int cardType, GetDashboardResponse response) {
        switch (cardType) {
            case 0:
                addSecurityShortcuts(response.getArmingStateItems());
                break;
            case 2:
                addVideoShortcuts(response.getCameraItems());
                break;
            case 18:
                addDoorbellVideoShortcuts(response.getDoorbellCameraItems());
                break;
            case 7:
                addLockShortcuts(response.getLockItems());
                break;
            case 8:
                addGarageDoorShortcuts(response.getGarageDoorItems());
                break;
            case 4:
                addThermostatShortcuts(response.getThermostatItems());
                break;
            case 31:
                addShadesShortcuts(response.getShadeItems());
                break;
            case 3:
                addLightShortcuts(response.getLightItems());
                break;
            case 35:
                addGateShortcuts(response.getGateItems());
                break;
        }
    }

    /**
     * Requires remote arming permission. For each arming item, it adds one security shortcut per
     * arming state returned with valid options, asking with selective bypass; night arming states
     * are skipped. Each shortcut takes the next mPositionCounter value.
     */
    private void addSecurityShortcuts(List<ArmingStateItem> armingStateItems) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.REMOTE_ARMING)) {
            for (ArmingStateItem armingStateItem : armingStateItems) {
                List<ArmingStateWithValidArmingOptions> validArmingOptions = armingStateItem
                        .getArmingStatesWithValidOptions(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS);

                for (ArmingStateWithValidArmingOptions securityOptions : validArmingOptions) {

                    if (securityOptions.getArmingState() == ArmingStateEnum.ARM_NIGHT) {
                        continue;
                    }
                    
                    getAvailableShortcutList().add(new SecurityShortcutDetails(getContext(),
                            1, mSelectedCustomerId, mPositionCounter,
                            getSystemName(), armingStateItem, securityOptions));
                    mPositionCounter++;
                }
            }
        }
    }

    /**
     * Requires live video permission and an attached context, then adds one shortcut of type 2 per
     * camera.
     */
    private void addVideoShortcuts(ArrayList<CameraListItem> cameraItems) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.VIEW_LIVE_VIDEO) && getContext() != null) {
            for (CameraListItem item : cameraItems) {
                getAvailableShortcutList().add(new VideoShortcutDetails(getContext(),
                        2, mSelectedCustomerId, mPositionCounter, getSystemName(),
                        item));
                mPositionCounter++;
            }
        }
    }

    /**
     * Like addVideoShortcuts, but builds doorbell shortcuts of type 8 from the doorbell camera
     * list.
     */
    private void addDoorbellVideoShortcuts(ArrayList<CameraListItem> cameraItems) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.VIEW_LIVE_VIDEO) && getContext() != null) {
            for (CameraListItem item : cameraItems) {
                getAvailableShortcutList().add(new DoorbellShortcutDetails(getContext(),
                        8, mSelectedCustomerId, mPositionCounter,
                        getSystemName(), item));
                mPositionCounter++;
            }
        }
    }

    /**
     * Each lock that supports remote locking adds two shortcuts that differ only in the last
     * argument, 3 then 2, and each takes its own position. Example: with the counter at 5 and one
     * such lock, the pair gets positions 5 and 6 and the counter ends at 7.
     */
    private void addLockShortcuts(ArrayList<LockItem> lockItems) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.LOCKS_IN_APP)) {
            for (LockItem lockItem : lockItems) {
                if (lockItem.supportsRemoteLocking()) {
                    getAvailableShortcutList().add(new LockShortcutDetails(getContext(),
                            3, mSelectedCustomerId, mPositionCounter,
                            getSystemName(), lockItem, 3));
                    mPositionCounter++;

                    getAvailableShortcutList().add(new LockShortcutDetails(getContext(),
                            3, mSelectedCustomerId, mPositionCounter,
                            getSystemName(), lockItem, 2));
                    mPositionCounter++;
                }
            }
        }
    }

    /**
     * Uses the same pairing as locks, for garage doors that support remote control.
     */
    private void addGarageDoorShortcuts(ArrayList<GarageDoorItem> garageDoorItems) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.GARAGE_DOORS)) {
            for (GarageDoorItem garageDoorItem : garageDoorItems) {
                if (garageDoorItem.getSupportsRemoteControl()) {
                    getAvailableShortcutList().add(new GarageDoorShortcutDetails(getContext(),
                            4, mSelectedCustomerId, mPositionCounter,
                            getSystemName(), garageDoorItem, 3));
                    mPositionCounter++;

                    getAvailableShortcutList().add(new GarageDoorShortcutDetails(getContext(),
                            4, mSelectedCustomerId, mPositionCounter,
                            getSystemName(), garageDoorItem, 2));
                    mPositionCounter++;
                }
            }
        }
    }

    /**
     * Gates with remote control get the shortcut with argument 3. The one with argument 2 is added
     * only when the gate also supports remote close, so each gate yields one or two shortcuts.
     */
    private void addGateShortcuts(ArrayList<GateItem> gateItems) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.GATES_IN_APP)) {
            for (GateItem gateItem : gateItems) {
                if (gateItem.getSupportsRemoteControl()) {
                    getAvailableShortcutList().add(new GateShortcutDetails(getContext(),
                            9, mSelectedCustomerId, mPositionCounter,
                            getSystemName(), gateItem, 3));
                    mPositionCounter++;

                    if (gateItem.getSupportsRemoteClose()) {
                        getAvailableShortcutList().add(new GateShortcutDetails(getContext(),
                                9, mSelectedCustomerId, mPositionCounter,
                                getSystemName(), gateItem, 2));
                        mPositionCounter++;
                    }
                }
            }
        }
    }

    /**
     * Lights get a single shortcut for the whole system, added only when the response lists at
     * least one light.
     */
    private void addLightShortcuts(ArrayList<LightItem> lightItems) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.LIGHTS_IN_APP) && lightItems.size() > 0) {
            getAvailableShortcutList().add(new LightShortcutDetails(getContext(),
                    5, mSelectedCustomerId, mPositionCounter, getSystemName()));
            mPositionCounter++;
        }
    }

    /**
     * Adds one shortcut per thermostat, named by formatting the shortcuts_view string with the
     * thermostat's name and keyed by its id.
     */
    private void addThermostatShortcuts(ArrayList<ThermostatItem> thermostats) {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.ZWAVE_THERMOSTATS)) {
            for (ThermostatItem item : thermostats) {
                String thermostatName = String.format(getResources().getString(R.string.shortcuts_view),
                        item.getThermostatName());
                getAvailableShortcutList().add(new ThermostatShortcutDetails(
                6, mSelectedCustomerId, mPositionCounter, getSystemName(),
                        thermostatName, item.getId()));
                mPositionCounter++;
            }
        }
    }

    /**
     * Adds a single shades shortcut when the response has any shade and the permission check
     * passes. This check takes only the permission, not a customer id.
     */
    private void addShadesShortcuts(ArrayList<ShadeItem> shades) {
        if (hasWritePermission(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP) && shades.size() > 0) {
            getAvailableShortcutList().add(new ShadeShortcutDetails(getContext(),
                    7, mSelectedCustomerId, mPositionCounter, getSystemName()));
            mPositionCounter++;
        }
    }

    /**
     * Handles the add/remove button. mActiveShortcutsList is re-read from the adapter first, so
     * shortcutIndex, which comes from the adapter position, indexes the order the user sees.
     */
    private void addRemoveShortcut(boolean isActiveShortcut, int shortcutIndex) {
        mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();

        if (isActiveShortcut) {
            ArrayList<ShortcutDetails> activeList = this.mActiveShortcutsList;
            // A removed shortcut goes back to its own system's available list, which may not be
            // the selected one. It is inserted at the first slot whose position is greater than
            // its own, keeping dashboard order. Example: positions [3, 5, 8] and removed position
            // 6 give index 2 and [3, 5, 6, 8]; if no position is greater, it is appended. If that
            // system has no list in the map, the shortcut is only removed from the active list.
            ShortcutDetails selectedItem = activeList.remove(shortcutIndex);
            selectedItem.setIsActiveShortcut(false);

            ArrayList<ShortcutDetails> shortcuts = mAvailableShortcutsMap.get(selectedItem.getCustomerId());
            if (shortcuts != null) {
                int newPosition = shortcuts.size();
                for (int i = 0; i < shortcuts.size(); i++) {
                    if (shortcuts.get(i).getPosition() > selectedItem.getPosition()) {
                        newPosition = i;
                        break;
                    }
                }
                shortcuts.add(newPosition, selectedItem);
                refreshAvailableShortcutsList();
            }
            // The available adapter hides add buttons once four or more shortcuts are active, so
            // dropping to three needs a redraw. This covers a shortcut from another system, for
            // which the branch above may not have refreshed.
            if (activeList.size() == 3 && mSelectedCustomerId != selectedItem.getCustomerId()) {
                refreshAvailableShortcutsList();
            }
        } else {
            ArrayList<ShortcutDetails> availableList = mAvailableShortcutsAdapter.getAdapterItems();
            ShortcutDetails selectedItem = availableList.get(shortcutIndex);
            // Configurable shortcuts are not moved yet: the options dialog opens with this index,
            // and onDialogFinished moves the item on a positive result. Other shortcuts move to
            // the end of the active list at once.
            if (selectedItem.isConfigurable()) {
                showFragmentDialog(createShortcutOptionsDialog(selectedItem, shortcutIndex));
            } else {
                selectedItem.setIsActiveShortcut(true);
                availableList.remove(shortcutIndex);
                mActiveShortcutsList.add(selectedItem);
            }
            // The adapter's list is stored back under the selected system so the map matches what
            // is shown.
            mAvailableShortcutsMap.put(mSelectedCustomerId, availableList);
            refreshAvailableShortcutsList();
        }

        refreshActiveShortcutsList();
    }

    /**
     * Collects each shortcut's position in list order. The adapters take these as their item ids,
     * and mPositionCounter keeps them distinct.
     */
    private ArrayList<Integer> getIdList(List<ShortcutDetails> shortcutList) {
        ArrayList<Integer> idArray = new ArrayList<>();
        for (ShortcutDetails shortcut : shortcutList) {
            idArray.add(shortcut.getPosition());
        }
        return idArray;
    }

    /**
     * Entering edit mode only changes buttons and redraws. Leaving it, through cancel or discard,
     * swaps the snapshots back in. The active flags are then reset on every restored item, because
     * the snapshot's available lists share their items with the lists edited since.
     */
    private void toggleEditMode(boolean isInEditMode) {
        mIsInEditMode = isInEditMode;

        // If canceling, restore the lists saved when editing started
        if (!isInEditMode) {
            mActiveShortcutsList = mPrevActiveShortcutsList;
            mAvailableShortcutsMap = mPrevAvailableShortcutsMap;

            for (ShortcutDetails activeShortcutDetails : mActiveShortcutsList) {
                activeShortcutDetails.setIsActiveShortcut(true);
            }

            for (int customerId : mAvailableShortcutsMap.keySet()) {
                for (ShortcutDetails availableShortcutDetails : mAvailableShortcutsMap.get(customerId)) {
                    availableShortcutDetails.setIsActiveShortcut(false);
                }
            }
        }

        mDoneButton.setVisible(isInEditMode);
        mEditButton.setVisible(!isInEditMode);
        showToolBarCancelButton(isInEditMode);

        refreshActiveShortcutsList();
        refreshAvailableShortcutsList();
    }

    /**
     * Creates and attaches the active adapter on the first call; later calls only replace its
     * items. Remove buttons and drag handles follow the picker and edit mode, and dragging is
     * allowed only in edit mode with the picker closed.
     */
    public void refreshActiveShortcutsList() {
        if (mActiveShortcutsAdapter == null) {
            mActiveShortcutsAdapter = new ShortcutsDraggableAdapter(mActiveShortcutsList, getIdList(mActiveShortcutsList));
            mActiveShortcutsRecyclerView.setAdapter(mActiveShortcutsAdapter);
        } else {
            mActiveShortcutsAdapter.setAdapterItems(mActiveShortcutsList, getIdList(mActiveShortcutsList));
        }

        mActiveShortcutsAdapter.setShouldShowAddButton(!mIsSystemListExpanded);
        mActiveShortcutsAdapter.setShowHideDragHandle(mIsInEditMode && !mIsSystemListExpanded);
        mActiveShortcutsAdapter.notifyDataSetChanged();

        mActiveShortcutsRecyclerView.setDraggable(mIsInEditMode && !mIsSystemListExpanded);
        mActiveShortcutsRecyclerView.refreshData();
    }

    /**
     * Shows the selected system's list. If no list exists yet, the adapter is left untouched and
     * the no-devices text shows. Add buttons are hidden once four or more shortcuts are active or
     * while the picker is open.
     */
    public void refreshAvailableShortcutsList() {
        ArrayList<ShortcutDetails> availableShortcutList = mAvailableShortcutsMap.get(mSelectedCustomerId);

        // A new adapter is attached directly; an existing one gets new items and a notify.
        if (mAvailableShortcutsAdapter == null && availableShortcutList != null) {
            mAvailableShortcutsAdapter = new ShortcutsDraggableAdapter(availableShortcutList,
                    getIdList(availableShortcutList));
            mAvailableShortcutsAdapter
                    .setShouldShowAddButton(mActiveShortcutsList.size() >= 4 || mIsSystemListExpanded ? false : true);
            mAvailableShortcutsRecyclerView.setAdapter(mAvailableShortcutsAdapter);
        } else if (availableShortcutList != null) {
            mAvailableShortcutsAdapter.setAdapterItems(availableShortcutList, getIdList(availableShortcutList));
            mAvailableShortcutsAdapter
                    .setShouldShowAddButton(mActiveShortcutsList.size() >= 4 || mIsSystemListExpanded ? false : true);
            mAvailableShortcutsAdapter.notifyDataSetChanged();
            mAvailableShortcutsRecyclerView.refreshData();
        }

        if (ListUtils.isNullOrEmpty(availableShortcutList)) {
            mNoDevicesTextView.setVisibility(View.VISIBLE);
        } else {
            mNoDevicesTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the arming options dialog for security shortcuts (type 1); any other type gets null.
     * A security shortcut missing its arming options shows a snackbar instead and also returns
     * null.
     */
    private AlarmDialogFragmentNew createShortcutOptionsDialog(ShortcutDetails shortcutDetails, int shortcutIndex) {
        switch (shortcutDetails.getType()) {
            case 1:
                SecurityShortcutDetails securityShortcut = (SecurityShortcutDetails) shortcutDetails;

                if (checkIfSecurityShortcutNeedsRestoration(shortcutDetails)) {
                    // The snackbar action selects the shortcut's system by finding the row tagged
                    // with its customer id. That starts the permission refresh and reload for that
                    // system.
                    showSnackbar(R.string.shortcuts_broken_shortcut, R.string.shortcuts_select_system, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Integer categoryCustomerID = shortcutDetails.getCustomerId();
                            for (View systemRow : mSystemListRows) {
                                if (categoryCustomerID.equals(systemRow.getTag())) {
                                    handleSystemItemOnClick(systemRow, categoryCustomerID);
                                    break;
                                }
                            }
                        }
                    });

                    return null;
                }

                int dialogId;
                String message = String.format(getString(R.string.shortcuts_arm_options_message), shortcutDetails
                        .getName());
                // The dialog starts from the extras of the shortcut's intent. Dialog id 11 marks
                // an active shortcut, which keeps its saved choices. Id 10 marks an available one,
                // whose arming flags are set to false; onDialogFinished branches on these ids.
                Bundle bundle = shortcutDetails.getIntent(getContext()).getExtras();

                if (shortcutDetails.isActiveShortcut()) {
                    dialogId = 11;
                } else {
                    dialogId = 10;
                    bundle.putBoolean("IS_SILENT_ARMING", false);
                    bundle.putBoolean("IS_NIGHT_ARMING", false);
                    bundle.putBoolean("IS_FORCE_BYPASS_ARMING", false);
                    bundle.putBoolean("IS_NO_ENTRY_DELAY_ARMING", false);
                    bundle.putBoolean("EXTRA_IS_SELECTIVELY_BYPASS_ARMING", false);
                }

                // The list index rides in the bundle so onDialogFinished can find the item again.
                bundle.putInt(CONFIG_POSITION, shortcutIndex);

                return ArmingConfirmationDialog.newInstance(getListenerTag(), dialogId, message,
                        securityShortcut, bundle);
            default:
                return null;
        }
    }

    /**
     * Discard prompt with dialog id 12. A positive result restores the snapshot in
     * onDialogFinished.
     */
    private AlarmDialogFragmentNew createDiscardChangesDialog() {
        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, 12);
        builder.message(R.string.shortcuts_unsaved_changes_message);
        builder.positiveButton(R.string.discard);
        builder.negativeButton(R.string.cancel);
        return builder.build();
    }

    /**
     * Acts only on a positive result (1); the extra_args bundle carries the CONFIG_POSITION index.
     * Id 12 discards the edits. Id 10 moves an available shortcut into the active list with the
     * chosen options. Id 11 stores new options on an active shortcut in place.
     */
    @Override
    public void onDialogFinished(int dialogId, int result, Intent resultIntent) {
        if (result == 1) {
            Bundle bundle = resultIntent.getBundleExtra("extra_args");

            if (dialogId == 12) {
                toggleEditMode(false);
            } else if (dialogId == 10) {
                if (bundle != null) {
                    int shortcutIndex = bundle.getInt(CONFIG_POSITION);
                    // The index was taken from the selected system's available list when the
                    // dialog opened, and is used here as is.
                    ShortcutDetails selectedItem = mAvailableShortcutsMap.get(mSelectedCustomerId).remove(shortcutIndex);
                    selectedItem.setIsActiveShortcut(true);
                    selectedItem.setOptions(resultIntent);
                    mActiveShortcutsList.add(selectedItem);
                }
                refreshActiveShortcutsList();
                refreshAvailableShortcutsList();
            } else if (dialogId == 11) {
                if (bundle != null) {
                    int shortcutIndex = bundle.getInt(CONFIG_POSITION);
                    // The options click re-read mActiveShortcutsList from the adapter before the
                    // dialog opened, so this index matches the order that was on screen.
                    ShortcutDetails selectedItem = mActiveShortcutsList.get(shortcutIndex);
                    selectedItem.setOptions(resultIntent);
                    mActiveShortcutsList.set(shortcutIndex, selectedItem);
                }
                refreshActiveShortcutsList();
                refreshAvailableShortcutsList();
            }
        }
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    @Override
    public int getTitleResource() {
        return R.string.shortcuts_config_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Adapter used for both lists. The id list from getIdList is passed to the base class with the
     * items. mmShouldShowAddButton decides whether the add/remove container is visible in edit
     * mode.
     */
    public class ShortcutsDraggableAdapter extends AlarmDraggableItemAdapter<ShortcutViewHolder, ShortcutDetails> {
        private boolean mmShouldShowAddButton = true;

        public ShortcutsDraggableAdapter(List<ShortcutDetails> tableDataProvider, List<Integer> ids) {
            super(tableDataProvider, ids, null);
        }

        @Override
        public ShortcutViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new ShortcutViewHolder(inflater.inflate(R.layout.shortcuts_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ShortcutViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            // Each row shows the shortcut name, system name and type icon. Camera shortcuts, types
            // 2 and 8 as built by addVideoShortcuts and addDoorbellVideoShortcuts, get the menu
            // icon tint.
            final ShortcutDetails item = mProvider.getDataItem(position);
            holder.mmShortcutName.setText(item.getName());
            holder.mmSystemName.setText(item.getSystemName());
            holder.mmTypeIcon.setImageResource(item.getIconResId(false));

            // Set icon color for any camera shortcuts
            int shortcutType = item.getType();
            if (shortcutType == 2 ||
                shortcutType == 8) {
                BaseBrandingUtils.setImageViewTint(holder.mmTypeIcon, getColor(R.color.menu_icon_color));
            }

            // In edit mode a hidden container is INVISIBLE and keeps its space; outside edit mode
            // both containers are GONE. Active rows get a minus on red and show the options icon
            // only when configurable. Available rows get a plus on blue and never show options.
            if (mIsInEditMode) {
                if (mmShouldShowAddButton) {
                    holder.mmAddRemoveIconContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.mmAddRemoveIconContainer.setVisibility(View.INVISIBLE);
                }

                if (item.isActiveShortcut()) {
                    holder.mmAddRemoveIcon.setImageResource(R.drawable.icn_minus);
                    holder.mmAddRemoveIcon.setBackgroundResource(R.drawable.red_circle_background);
                    holder.mmOptionsIcon.setColorFilter(mBrandingColor);
                    holder.mmOptionsIconContainer.setVisibility(item.isConfigurable() ? View.VISIBLE : View.GONE);
                } else {
                    holder.mmAddRemoveIcon.setImageResource(R.drawable.icn_add);
                    holder.mmAddRemoveIcon.setBackgroundResource(R.drawable.blue_circle_background);
                    holder.mmOptionsIconContainer.setVisibility(View.GONE);
                }
            } else {
                holder.mmAddRemoveIconContainer.setVisibility(View.GONE);
                holder.mmOptionsIconContainer.setVisibility(View.GONE);
            }

            // The listener reads the holder's adapter position at click time, because drags can
            // move the row after binding. A position of -1 means the holder has none, and the
            // click is ignored.
            holder.mmAddRemoveIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.getAdapterPosition() != -1) {
                        addRemoveShortcut(item.isActiveShortcut(), holder.getAdapterPosition());
                    }
                }
            });

            holder.mmOptionsIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the active list from the adapter so the index passed to the dialog
                    // matches the dragged order.
                    mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                    showFragmentDialog(createShortcutOptionsDialog(item, holder.getAdapterPosition()));
                }
            });
        }

        /**
         * Takes effect on the next bind, so callers follow it with notifyDataSetChanged.
         */
        public void setShouldShowAddButton(boolean shouldShowAddButton) {
            mmShouldShowAddButton = shouldShowAddButton;
        }
    }

    /**
     * Holds the row views of shortcuts_list_item. The two overrides tell the draggable base class
     * which views are the drag handle and the row container.
     */
    public class ShortcutViewHolder extends AlarmBaseDraggableItemViewHolder {
        private TextView mmShortcutName;
        private TextView mmSystemName;
        private LinearLayout mmAddRemoveIconContainer;
        private ImageView mmAddRemoveIcon;
        private ImageView mmTypeIcon;
        private LinearLayout mmOptionsIconContainer;
        private ImageView mmOptionsIcon;

        public ShortcutViewHolder(View view) {
            super(view);
            mmShortcutName = view.findViewById(R.id.shortcut_name);
            mmSystemName = view.findViewById(R.id.system_name);
            mmAddRemoveIconContainer = view.findViewById(R.id.add_remove_icon_container);
            mmAddRemoveIcon = view.findViewById(R.id.add_remove_icon);
            mmTypeIcon = view.findViewById(R.id.type_icon);
            mmOptionsIconContainer = view.findViewById(R.id.options_icon_container);
            mmOptionsIcon = view.findViewById(R.id.options_icon);
        }

        @Override
        protected int getDragHandleResourceId() {
            return R.id.drag_handle;
        }

        @Override
        protected int getContainerResourceId() {
            return R.id.container;
        }
    }
}
