/*
 * Shows one action set, passed in the arguments, lists its actions, and lets the user run or edit
 * it. onCreateView reads the set and builds the layout. onStart binds the run button and fills the
 * rows once a cached action-sets response exists, then refreshes. onResume closes the screen if
 * that cached response no longer contains the set. Running queues an execute request and stores
 * the set id as the fragment result; the execute response closes the screen while it is resumed,
 * and thermostat or audio controller list responses rebuild the rows.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.util.HashMap;

/**
 * Action Set Fragment
 */

public class SingleActionSetFragment extends AlarmFragment {

    /**
     * Read from the arguments under "EXTRA_ACTION_SET"; it stays null when there are no arguments,
     * in which case setActionSet does nothing.
     */
    private ActionSet mActionSet;
    private ScrollView mScrollView;
    private LinearLayout mDeviceRows;
    private LinearLayout mDeviceInvalidStateRow;
    private LinearLayout mDeviceMalfLinearLayout;
    private Button mConfirmBtn;
    private TextView mNoDeviceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.action_set_item_scrollable_content, container, false);
        // The placeholder is inflated against the scroll view for its layout params but not
        // attached. Its child views are looked up first, and it is added as the scroll view's
        // content afterwards.
        LinearLayout tmpLayout = (LinearLayout) inflater.inflate(R.layout.action_set_item_placeholder,
                                                                 (mScrollView =
                                                                         (ScrollView) view.findViewById(R.id.action_set_scroll_view)),
                                                                 false);
        mNoDeviceText = (TextView) tmpLayout.findViewById(R.id.no_device_text);
        mConfirmBtn = (Button) view.findViewById(R.id.confirm_button);
        AccessibilityExtensionsKt.setTalkBackActionDescription(mConfirmBtn, getString(R.string.accessibility_run_scene));
        mDeviceRows = (LinearLayout) tmpLayout.findViewById(R.id.action_set_devices_rows);
        mDeviceMalfLinearLayout = (LinearLayout) tmpLayout.findViewById(R.id.device_malfunction_row);
        mDeviceInvalidStateRow = (LinearLayout) tmpLayout.findViewById(R.id.device_invalid_state_row);
        mActionSet = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mActionSet = (ActionSet) bundle.getParcelable("EXTRA_ACTION_SET");
        }
        mScrollView.addView(tmpLayout);
        // A null or empty name falls back to the generic action set title.
        if (mActionSet == null || mActionSet.getActionSetName() == null || mActionSet.getActionSetName().equals("")) {
            setActionBarText(getResources().getString(R.string.action_set_title));
        } else {
            setActionBarText(mActionSet.getActionSetName());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        GetActionSetsResponse getActionSetsResponse =
                getCachedResponse(GetActionSetsResponse.class);
        // Until a cached action-sets response exists, the run button has no click listener and the
        // rows stay empty.
        if (getActionSetsResponse != null) {
            setActionSet(getActionSetsResponse);
        }
        // The refresh runs whether or not a cached response was found.
        doRefresh();
    }
    @Override
    public void onResume() {
        super.onResume();
        GetActionSetsResponse getActionSetsResponse =
                getCachedResponse(GetActionSetsResponse.class);
        // Only this set's id is checked against the cached list, so a set that has disappeared
        // from it closes the screen. With no cached response the screen stays open.
        if (getActionSetsResponse != null && !getActionSetsResponse.containsActionSet(mActionSet.getActionSetId())) {
            finishFragment();
        }
    }

    private void setActionSet(GetActionSetsResponse getActionSetsResponse) {
        // The response serves only as a presence check; the rows are built from mActionSet as it
        // came in the arguments.
        if (getActionSetsResponse != null && mActionSet != null) {
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ADCAnalyticsUtilsActions.logSceneAnalytics(mActionSet.getActionSetType(), "Feature Screen", "Run Scene");
                    ExecuteActionSetRequest runActionSetRequest =
                            new ExecuteActionSetRequest(getSelectedCustomerId(), mActionSet.getActionSetId());
                    runActionSetRequest.setListener(new ExecuteActionSetRequestListener(runActionSetRequest, AlarmMobile.getApplicationInstance(), "Feature Screen"));
                    getApplicationInstance().getRequestProcessor().queueRequest(runActionSetRequest);
                    // The set id is published under "RUN_SCENE" right after queueing, before any
                    // response arrives.
                    Bundle results = new Bundle();
                    results.putLong("RUN_SCENE", mActionSet.getActionSetId());
                    setFragmentResults(results);
                }
            });
            updateUI(mActionSet);
        }
    }

    /**
     * Used to allow edit
     *
     * @param menu     menu
     * @param inflater menu inflater
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without this permission no edit item is added, and showHistory returns true instead.
        if (hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS)) {
            View menuItem = addMenuItem(menu, 1, R.string.edit);
            AccessibilityExtensionsKt.setTalkBackActionDescription(menuItem, getString(R.string.accessibility_edit_button), getString(R.string.accessibility_edit_scene));
            // The edit fragment is built once, when the menu is set up, and stored as the view's
            // tag, so every click pushes that same instance.
            menuItem.setTag(CreateActionSetFragment.newInstance(mActionSet));
            menuItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Analytics are logged on every click, even when the set is not editable and
                    // only a dialog is shown.
                    params.put("Scene", ADCAnalyticsUtilsActions.stringForSceneType(mActionSet.getActionSetType()));
                    ADCAnalyticsUtilsActions.feature("Scenes", "Feature Screen", "Edit Scene", params);
                    if (mActionSet.isEditable()) {
                        startNewFragment((AlarmFragment) view.getTag(), true);
                    } else {
                        showGenericFragmentDialog(R.string.scene_not_editable);
                    }
                }
            });
        }
    }

    /**
     * @see com.lorvirio.alarmmobile.android.fragment.AlarmFragment#showHistory()
     */
    @Override
    public boolean showHistory() {
        return !hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }

    /**
     * @see com.lorvirio.alarmmobile.android.fragment.AlarmFragment#isUpdateRelevant(java.lang.String)
     */
    @Override
    public boolean isUpdateRelevant(String requestName) {
        return ExecuteActionSetRequest.class.getCanonicalName().equals(requestName)
               || ThermostatsListRequest.class.getCanonicalName().equals(requestName)
               || GetAudioControllersRequest.class.getCanonicalName().equals(requestName);
    }

    /**
     * @see com.lorvirio.alarmmobile.android.fragment.AlarmFragment#doHandleUpdate(BaseResponse, android.os.Bundle)
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestArguments) {
        if (response instanceof ExecuteActionSetResponse) {
            // The screen closes only while it is resumed, so a response that arrives while it is
            // paused leaves it open.
            if (isResumed()) {
                finishFragment();
            }
        } else if (response instanceof GetThermostatsListResponse
                   || response instanceof GetAudioControllersResponse) {
            // These responses trigger a full rebuild of the rows from the current set.
            updateUI(mActionSet);
        }
    }

    private void updateUI(ActionSet actionSet) {
        // Clears the previous rows before ActionsUtils.initActions fills mDeviceRows again.
        mDeviceRows.removeAllViews();

        initAllRows(actionSet);
    }

    private void initAllRows(ActionSet actionSet) {
        boolean hasMalfunction = false;
        // Stops at the first malfunctioning action, since one is enough to show the warning row.
        for (BaseAction action : actionSet.getBaseActions()) {
            if (action.isInMalfunction()) {
                hasMalfunction = true;
                break;
            }
        }
        initNoDeviceText(actionSet);
        ActionsUtils.initActions(
                actionSet,
                mDeviceRows,
                mDeviceInvalidStateRow,
                false,
                getActivity());
        // The warning row is only made visible here and never hidden again, so once it is shown it
        // stays through later rebuilds.
        if (hasMalfunction) {
            mDeviceMalfLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initNoDeviceText(ActionSet actionSet) {
        // With no actions, the placeholder text appears and the run button is disabled; neither
        // change is undone by a later rebuild.
        if (actionSet.getBaseActions().size() == 0) {
            mNoDeviceText.setVisibility(View.VISIBLE);
            mConfirmBtn.setEnabled(false);
        }

    }

    /**
     * @see com.lorvirio.alarmmobile.android.fragment.AlarmFragment#getMenuTitleResource()
     */
    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
