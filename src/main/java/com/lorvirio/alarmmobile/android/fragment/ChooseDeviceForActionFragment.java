/*
 * Lists the device categories a user can add to an action set, taken from the dashboard response.
 * onStart closes the screen when ActionSetManager reports saved changes. Otherwise it builds the
 * list from a cached GetDashboardResponse, or queues a DashboardRequest whose result comes back
 * through doHandleUpdate. init rebuilds mDeviceTypeEnumsForActions in a fixed order and installs a
 * new DeviceTypesAdapter that reads that list on every bind. Each row opens an audio-action screen
 * for audio zones or ScenesEditDeviceFragment for every other category.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesAddAudioActionsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class ChooseDeviceForActionFragment extends AlarmFragment {
    private RecyclerView mRecyclerView;
    /**
     * Shared with the inner adapter, which reads it by position. The order in which init adds
     * entries is the row order on screen.
     */
    private ArrayList<DeviceTypeEnumForActions> mDeviceTypeEnumsForActions;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.choose_device_for_action_placeholder, container, false);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.device_for_action_placeholder_id);
        // Starts empty so the list exists before any dashboard data arrives. The adapter is
        // attached only later, in init.
        mDeviceTypeEnumsForActions = new ArrayList<>();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);
        // The saved-changes check comes before the cache check, so the screen closes even when a
        // cached dashboard is available.
        if (ActionSetManager.getInstance().hasSavedChanges()) {
            //it has saved changes, no need to see this screen again just go to the last screen
            finishFragment();
        } else if (response != null) {
            init(response);
        } else {
            // No cached dashboard yet, request it
            int customerId = getSelectedCustomerId();
            // When getSelectedCustomerId returns -1, nothing is queued and the list stays empty.
            if (customerId != -1) {
                DashboardRequest request = new DashboardRequest(customerId);
                request.setListener(new BaseModelRequestListener<>(request, AlarmMobile.getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);
            }
        }
    }

    private void init(GetDashboardResponse response) {
        // A new list and a new adapter are created on every call, so data from an earlier
        // dashboard never carries over.
        mDeviceTypeEnumsForActions = new ArrayList<>();

        // Security requires both arming items and write permission for remote arming. The other
        // categories only need at least one item.
        if (response.getArmingStateItems().size() > 0 && hasWritePermission(PermissionEnum.REMOTE_ARMING)) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.SECURITY);
        }
        if (response.getLockItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.LOCKS);
        }
        if (response.getGarageDoorItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.GARAGE_DOOR);
        }
        if (response.getGateItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.GATE);
        }
        // Lights appear only if at least one light has sub type 2. An empty light list leaves the
        // flag true, so no lights row is added.
        boolean hasOnlyBasicLights = true;
        for (LightItem lightItem : response.getLightItems()) {
            if (lightItem.getLightSubType() == 2) {
                hasOnlyBasicLights = false;
                break;
            }
        }
        if (!hasOnlyBasicLights) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.LIGHTS);
        }
        if (response.getThermostatItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.THERMOSTATS);
        }
        if (response.getWaterMeterValveItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.WATER);
        }

        // Audio zones
        for (AudioControllerItem audioController : response.getAudioControllerItems()) {
            if (!audioController.getZones().isEmpty()) {
                mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.AUDIO_ZONE);
                break;
            }
        }

        if (response.getReaderItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);
        }
        if (response.getShadeItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.SHADES);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getAlarmActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter chooseDeviceAdapter = new DeviceTypesAdapter();
        mRecyclerView.setAdapter(chooseDeviceAdapter);
    }

    @Override
    public boolean isUpdateRelevant(String requestType) {
        // Only dashboard request updates are treated as relevant, which keeps the cast in
        // doHandleUpdate to GetDashboardResponse consistent.
        return requestType.equals(DashboardRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle data) {
        GetDashboardResponse dashboardResponse = (GetDashboardResponse) response;
        init(dashboardResponse);
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // For a failed DashboardRequest the default handling is skipped, so the screen simply
        // keeps its current list. Other requests get the base class behaviour.
        if (!(request instanceof DashboardRequest)) {
            super.handleNoConnection(request);
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.action_set_select_device_type_heading;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    public class DeviceTypesAdapter extends RecyclerView.Adapter<DeviceTypesAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout row;

            private ImageView deviceGlyph;
            private TextView deviceDesc;

            public ViewHolder(LinearLayout layout) {
                super(layout);

                deviceGlyph = (ImageView) layout.findViewById(R.id.device_type_glyph);
                deviceDesc = (TextView) layout.findViewById(R.id.device_name);
                row = (LinearLayout) layout.findViewById(R.id.device_item_row);
            }
        }

        @Override
        public DeviceTypesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_device_for_action_item, parent, false);
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(DeviceTypesAdapter.ViewHolder holder, int position) {
            // The position indexes the outer fragment's list directly, so that list must not
            // change without a new adapter, which init provides.
            final DeviceTypeEnumForActions deviceTypeEnumForAction = mDeviceTypeEnumsForActions.get(position);

            holder.deviceGlyph.setImageResource(DeviceTypeEnumForActions.getFeatureGlyphResource(deviceTypeEnumForAction));
            setGlyphTintColor(holder.deviceGlyph, getResources().getColor(DeviceTypeEnumForActions.getFeatureGlyphColorResource(deviceTypeEnumForAction)));

            holder.deviceDesc.setText(DeviceTypeEnumForActions.getNameResource(deviceTypeEnumForAction));
            final AlarmFragment fragmentToLaunch;
            // Audio zones open the audio-action fragment, and every other category opens
            // ScenesEditDeviceFragment for that type. The target fragment is created at bind time,
            // once per bound row.
            if (DeviceTypeEnumForActions.AUDIO_ZONE.equals(deviceTypeEnumForAction)) {
                fragmentToLaunch = new ScenesAddAudioActionsFragment();
            } else {
                fragmentToLaunch = ScenesEditDeviceFragment.newInstance(deviceTypeEnumForAction);
            }

            holder.row.setTag(fragmentToLaunch);

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the activity reports it cannot accept clicks, so a
                    // fragment is not started at that moment.
                    if (getAlarmActivity().getCanClick()) {
                        startNewFragment(fragmentToLaunch, true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null instead of failing while the RecyclerView counts
            // rows.
            if (mDeviceTypeEnumsForActions == null) {
                return 0;
            }
            return mDeviceTypeEnumsForActions.size();
        }
    }
}
