/*
 * Lets the user pick which devices of one type belong to the action set held by ActionSetManager,
 * set each picked device's desired state, and write the result back. Two stages switch on
 * isInEditMode: a checklist from ScenesSelectDeviceAdapter, then an edit adapter chosen by device
 * type, each wrapped in SimpleSectionedRecyclerViewAdapter so lights can get group headers. The
 * checklist adapter fills the shared lists and mSelectedDevices with deep copies, and the edit
 * adapters and save methods read those same lists. Thermostat dialogs report back through
 * onDialogFinished by request code, and saving clears the type from the action set before
 * re-adding only the selected actions.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.holder.GarageViewHolder;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.adapters.GateDeviceAdapter;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.holder.LightsAdapterHelper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.scenes.adapter.ScenesEditDeviceAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.adapter.ShadesScenesEditDevicesAdapter;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.ActionsThermostatRtsDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.ActionsThermostatSetpointDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.holder.AccessControlDoorViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.CommonAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.LightsViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.LocksViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.SecurityAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.SecurityViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.WaterValveAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.WaterValveViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This fragment allows the user to edit the properties of a given device in the context of the given action set.
 */

public class ScenesEditDeviceFragment extends AlarmFragment
{
    // Constants
    private static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";
    /**
     * Bundle keys for saved state. The strings are only ever used through these constants, so
     * their text matters only in that each key must differ from the others within the bundle
     * written by onSaveInstanceState and read back in onCreate.
     */
    private static final String EXTRA_SELECTED_DEVICES = "EXTRA_SELECTED_DEVICES ";
    private static final String EXTRA_ALL_PARTITION_ACTIONS = "EXTRA_ALL_PARTITION_ACTIONS ";
    private static final String EXTRA_ALL_LGWAC_ACTIONS = "EXTRA_ALL_LGWAC_ACTIONS";
    private static final String EXTRA_ALL_LIGHT_ACTIONS = "EXTRA_ALL_LIGHT_ACTIONS";
    private static final String EXTRA_GROUPED_LIGHT_ACTIONS = "EXTRA_GROUPED_LIGHT_ACTIONS";
    private static final String EXTRA_ALL_THERMOSTAT_ACTIONS = "EXTRA_ALL_THERMOSTAT_ACTIONS";
    private static final String EXTRA_ALL_SHADE_ACTIONS = "EXTRA_ALL_SHADE_ACTIONS";
    private static final String EXTRA_IS_EDIT_MODE = "EXTRA_IS_EDIT_MODE";

    /**
     * Keys inside the extra-args bundles of the thermostat dialogs; every thermostat branch of
     * onDialogFinished reads the device id under EXTRA_THERMOSTAT_ID to find which action to
     * update. EXTRA_ACTIONS is the saved-state key for mActions.
     */
    private static final String EXTRA_THERMOSTAT_ID = "EXTRA_THERMOSTAT_ID";
    private static final String EXTRA_ACTIONS = "EXTRA_ACTIONS";

    /**
     * Keys under which the RTS dialog's result bundle carries the chosen heat and cool sensor id
     * lists, read in the request-code 5 branch of onDialogFinished.
     */
    private static final String HEAT_RTS_IDS = "HEAT_RTS_IDS";
    private static final String COOL_RTS_IDS = "COOL_RTS_IDS";

    // UI Members
    private LinearLayout mLayout;
    private RecyclerView mRecyclerView;
    private TextView mNextDoneButton;

    // Members
    private DeviceTypeEnumForActions mDeviceTypeEnum;
    /**
     * Devices the user has ticked, keyed by device id. The values are the same action objects held
     * in mActions and the matching mAll list, so edits made through either reference are what the
     * save methods later copy into the action set. It stays null until the checklist adapter first
     * builds the lists, and that null check is how the adapter tells a fresh start from a return
     * to the checklist.
     */
    private HashMap<Integer, BaseAction> mSelectedDevices;
    /**
     * Every listed device of the current type as an action, one list per action class; only the
     * list for mDeviceTypeEnum gets entries, the others stay empty. The save methods walk these
     * lists and keep entries whose id is in mSelectedDevices, so the saved order follows list
     * order rather than the order of ticking.
     */
    private ArrayList<ActionPartition> mAllPartitionsAsActions;
    /**
     * Shared by locks, garage doors, water valves, access control doors and gates, which all use
     * SimpleAction.
     */
    private ArrayList<SimpleAction> mAllLGGWACAsActions;
    private ArrayList<ActionLight> mAllLightsAsActions;
    private ArrayList<ActionThermostat> mAllThermostatsAsActions;
    private ArrayList<ActionShade> mAllShadesAsActions;
    /**
     * All listed devices in checklist order; its size and positions drive
     * ScenesSelectDeviceAdapter.
     */
    private ArrayList<BaseAction> mActions;
    private HashSet<Integer> usedRts; //stores the RTS Device ID numbers which are being used
    private String mTitle;
    /**
     * True while the second stage, editing the ticked devices, is shown. It is restored in
     * onCreate, decides in onCreateView which adapter to build, and is flipped by the back arrow
     * and the Next/Done button.
     */
    private boolean isInEditMode;
    /**
     * The action set being edited, fetched from ActionSetManager in onCreateView on each view
     * creation and not kept in saved state. Lookups of existing actions read it and saving writes
     * into it.
     */
    private ActionSet mActionSet;

    /**
     * Light groups keyed by section index from zero; SparseArray iterates keys in ascending order,
     * so valueAt walks the groups in the order they were added. Only filled for lights.
     */
    private SparseArray<Group> mGroupedLights = new SparseArray<Group>();
    /**
     * The edit-stage adapter, kept apart from its sectioned wrapper so the thermostat dialog
     * results and checkbox handlers can call notifyDataSetChanged on it.
     */
    private RecyclerView.Adapter mAdapter;

    // Creation
    public static ScenesEditDeviceFragment newInstance(DeviceTypeEnumForActions type)
    {
        // Only the device type goes into the arguments; onCreateView reads it back and falls back
        // to UNKNOWN when arguments are missing. Example: newInstance(LIGHTS) stores
        // LIGHTS.getValue() under EXTRA_DEVICE_TYPE.
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, type.getValue());

        ScenesEditDeviceFragment fragment = new ScenesEditDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Basic fragment methods
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // On a fresh start nothing is restored, so the lists and mSelectedDevices stay null until
        // ScenesSelectDeviceAdapter fills them. After recreation every list comes back from the
        // bundle, keeping ticks and in-progress edits, and the non-null mSelectedDevices stops the
        // checklist adapter from rebuilding them.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(savedInstanceState.getInt(EXTRA_DEVICE_TYPE));
            mSelectedDevices = (HashMap<Integer, BaseAction>)savedInstanceState.getSerializable(EXTRA_SELECTED_DEVICES);
            isInEditMode = savedInstanceState.getBoolean(EXTRA_IS_EDIT_MODE);
            mAllPartitionsAsActions = savedInstanceState.getParcelableArrayList(EXTRA_ALL_PARTITION_ACTIONS);
            mAllLGGWACAsActions = savedInstanceState.getParcelableArrayList(EXTRA_ALL_LGWAC_ACTIONS);
            mAllLightsAsActions = savedInstanceState.getParcelableArrayList(EXTRA_ALL_LIGHT_ACTIONS);
            mGroupedLights = savedInstanceState.getSparseParcelableArray(EXTRA_GROUPED_LIGHT_ACTIONS);
            mAllThermostatsAsActions = savedInstanceState.getParcelableArrayList(EXTRA_ALL_THERMOSTAT_ACTIONS);
            mAllShadesAsActions = savedInstanceState.getParcelableArrayList(EXTRA_ALL_SHADE_ACTIONS);
            mActions = savedInstanceState.getParcelableArrayList(EXTRA_ACTIONS);
        }
    }

    /**
     * Inflates the layout, resolves the device type and title, takes the current action set and
     * builds whichever stage isInEditMode names. The action set is fetched before either adapter
     * is built because the checklist adapter's lookups and the thermostat dialogs read mActionSet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Setup the view
        mLayout = (LinearLayout) inflater.inflate(R.layout.scenes_edit_device_fragment, container, false);

        mRecyclerView = (RecyclerView) mLayout.findViewById(R.id.scenes_edit_device_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getAlarmActivity());
        mRecyclerView.setLayoutManager(manager);

        // Determine device type from the arguments
        Bundle bundle = getArguments();
        // Defaults to UNKNOWN so a missing arguments bundle still leaves a non-null type for the
        // title lookup that follows.
        mDeviceTypeEnum = DeviceTypeEnumForActions.UNKNOWN;
        if (bundle != null)
        {
            mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(bundle.getInt(EXTRA_DEVICE_TYPE));
        }
        // mTitle is the type's display name; it is formatted into the checklist title and into
        // both dialog messages through String.format.
        mTitle = getResources().getString(DeviceTypeEnumForActions.getNameResource(mDeviceTypeEnum));

        mActionSet = ActionSetManager.getInstance().getActionSet();

        if (isInEditMode)
        {
            initEditDeviceAdapter();
        }
        else
        {
            initSelectAdapter();
        }

        return mLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Saves every piece of state that onCreate reads back. mActionSet is not stored; it is fetched
     * again when the view is recreated. The light groups can go into a sparse parcelable array
     * only because Group implements Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_DEVICE_TYPE, mDeviceTypeEnum.getValue());
        outState.putSerializable(EXTRA_SELECTED_DEVICES, mSelectedDevices);
        outState.putBoolean(EXTRA_IS_EDIT_MODE, isInEditMode);
        outState.putParcelableArrayList(EXTRA_ALL_PARTITION_ACTIONS, mAllPartitionsAsActions);
        outState.putParcelableArrayList(EXTRA_ALL_LGWAC_ACTIONS, mAllLGGWACAsActions);
        outState.putParcelableArrayList(EXTRA_ALL_LIGHT_ACTIONS, mAllLightsAsActions);
        outState.putSparseParcelableArray(EXTRA_GROUPED_LIGHT_ACTIONS, mGroupedLights);
        outState.putParcelableArrayList(EXTRA_ALL_THERMOSTAT_ACTIONS, mAllThermostatsAsActions);
        outState.putParcelableArrayList(EXTRA_ALL_SHADE_ACTIONS, mAllShadesAsActions);
        outState.putParcelableArrayList(EXTRA_ACTIONS, mActions);
    }

    // AlarmFragment methods
    @Override
    public int getTitleResource()
    {
        return R.string.action_set_title;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        // Hide history
        return false;
    }

    /**
     * Back from the edit stage returns to the checklist rather than leaving; mSelectedDevices and
     * every edit are kept because the checklist adapter does not rebuild its lists once
     * mSelectedDevices exists. Back from the checklist finishes the fragment without saving. It
     * returns true in both cases.
     */
    @Override
    public boolean handleBackArrow()
    {
        // Handle back nav if necessary
        if (isInEditMode)
        {
            isInEditMode = false;
            initSelectAdapter();
        }
        else
        {
            finishFragment();
        }

        return true;
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The label starts from the current stage; toggleSelect and the stage setup methods change
        // it later.
        mNextDoneButton = addMenuItem(menu, 1, isInEditMode ? R.string.scenes_done : R.string.scenes_next);
        mNextDoneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In the edit stage, Done saves only when at least one device is ticked and every
                // ticked action has a value set; with nothing ticked the click does nothing. In
                // the checklist stage, Next moves to editing when something is ticked, and with
                // nothing ticked, where toggleSelect has relabelled the button Done, it asks to
                // confirm removing all devices of this type.
                if (isInEditMode)
                {
                    if (mSelectedDevices.size() > 0)
                    {
                        //Check if we can save before saving
                        //Make sure no device is empty, i.e has unspecified values
                        if (itemsRemainInNeutralState())
                        {
                            // Any ticked action whose isValueSet is false blocks saving and shows
                            // an information dialog naming the device type instead.
                            showFragmentDialog(createInformationDialog(R.string.scenes_select_device_state));
                            return;
                        }

                        saveSelectedDevices();
                    }
                }
                else
                {
                    if (mSelectedDevices.size() > 0)
                    {
                        // The flag is set before the edit adapter is built so a later
                        // onSaveInstanceState records the new stage.
                        isInEditMode = true;

                        mNextDoneButton.setText(R.string.scenes_done);
                        initEditDeviceAdapter();
                    }
                    else
                    {
                        // If the user has deselected all devices, confirm removing them
                        showFragmentDialog(createConfirmationDialog(R.string.scenes_remove_devices));
                    }
                }
            }
        });
    }

    /**
     * Receives results from the dialogs this fragment opens, keyed by the request code given to
     * each builder: 1 mode, 2 schedule, 3 setpoints, 4 fan, 5 RTS sensors and 6 the remove-all
     * confirmation; the information dialog's code 7 has no branch. Thermostat branches act only on
     * result code 1, find the action by the thermostat id carried in the extra args, and end with
     * notifyDataSetChanged in every case, so checkboxes are redrawn from the value items' enabled
     * flags even when nothing changed.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1: // Mode dialog
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt(EXTRA_THERMOSTAT_ID);
                    // The chosen index is looked up in the thermostat's supported modes list; -1
                    // means no item was chosen and leaves the action unchanged.
                    int selectedIndex = data.getIntExtra("selected_single_choice_item", -1);
                    ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    if (selectedIndex != -1)
                    {
                        for (int x = 0; x < mAllThermostatsAsActions.size(); x++)
                        {
                            ActionThermostat action = mAllThermostatsAsActions.get(x);
                            if (action.getDeviceId() == thermostatId)
                            {
                                double supportedMode = thermostatItem.getSupportedModesList().get(selectedIndex);
                                ThermostatActionValueItem heatValueItem = action.getValueItemMap().get(2);
                                ThermostatActionValueItem coolValueItem = action.getValueItemMap().get(3);
                                // ensureValidTempValues gets the new mode before both setpoints
                                // are enabled, so the stored setpoints are adjusted for it and
                                // choosing a mode also ticks the temperature row, except for Off,
                                // whose binding disables them again. The mode is stored as a
                                // double in the first slot of the key 1 item, which the mode row
                                // reads back as an integer.
                                ActionsUtils.ensureValidTempValues(heatValueItem, coolValueItem, thermostatItem, (int) supportedMode);
                                heatValueItem.setEnabled(true);
                                coolValueItem.setEnabled(true);
                                action.getValueItemMap().get(1).getValues().set(0, supportedMode);
                                action.getValueItemMap().get(1).setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 2: // Schedule dialog
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt(EXTRA_THERMOSTAT_ID);
                    int selectedIndex = data.getIntExtra("selected_single_choice_item", -1);
                    ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    if (selectedIndex != -1)
                    {
                        for (int x = 0; x < mAllThermostatsAsActions.size(); x++)
                        {
                            if (mAllThermostatsAsActions.get(x).getDeviceId() == thermostatId)
                            {
                                // The chosen index is stored as the schedule value itself.
                                // getScheduleModesList puts Off first, so index 0 stores 0 (Off),
                                // index 1 stores 1 (basic schedule, or On without the smart
                                // schedules permission) and index 2 stores 2 (smart), matching the
                                // cases initScheduleLayout draws.
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(5).getValues().set(0, (double) selectedIndex);
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(5).setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 3: // ActionsThermostatSetpointDialog
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt(EXTRA_THERMOSTAT_ID);
                    ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    // The dialog returns the mode it was opened with and both setpoints in its
                    // extra args; both values are stored in every case, and only the enabled flags
                    // depend on the mode.
                    int currentMode = data.getBundleExtra("extra_args").getInt("CURRENT_MODE");
                    double newHeat = data.getBundleExtra("extra_args").getDouble("HEAT_SETPOINT");
                    double newCool = data.getBundleExtra("extra_args").getDouble("COOL_SETPOINT");
                    for (int x = 0; x < mAllThermostatsAsActions.size(); x++)
                    {
                        if (mAllThermostatsAsActions.get(x).getDeviceId() == thermostatId)
                        {
                            mAllThermostatsAsActions.get(x).getValueItemMap().get(2).getValues().set(0, newHeat);
                            mAllThermostatsAsActions.get(x).getValueItemMap().get(3).getValues().set(0, newCool);

                            // The heat setpoint is enabled unless the mode is 2 (Cool), and the
                            // cool setpoint unless it is 1 (Heat) or 4 (Emergency heat). Example:
                            // mode 3 (Auto) or -1 (no mode ticked) enables both; mode 2 enables
                            // only cool.
                            if (currentMode != 2)
                            {
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(2).setEnabled(true);
                            }
                            else
                            {
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(2).setEnabled(false);
                            }
                            if (currentMode != 1
                                    && currentMode != 4)
                            {
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(3).setEnabled(true);
                            }
                            else
                            {
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(3).setEnabled(false);
                            }

                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 4: // Fan dialog
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt(EXTRA_THERMOSTAT_ID);
                    ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    int selectedItem = data.getIntExtra("selected_single_choice_item", -1);

                    if (selectedItem != -1)// If they actually change their selection, save it
                    {
                        for (int x = 0; x < mAllThermostatsAsActions.size(); x++)
                        {
                            if (mAllThermostatsAsActions.get(x).getDeviceId() == thermostatId)
                            {
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(4).setEnabled(true);
                                // The fan item holds two values: slot 0 gets the chosen entry's
                                // fan mode and slot 1 its duration, both as doubles. initFanLayout
                                // and displayFanDialog find the matching entry again by comparing
                                // both.
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(4).getValues().set(0,
                                        (double) thermostatItem.getSupportedFanModeAndDurationList().get(selectedItem).getMode());
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(4).
                                        getValues().set(1, (double) thermostatItem.getSupportedFanModeAndDurationList().get(selectedItem).getDuration());
                                break;
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 5: // ActionsThermostatRtsDialog
                if (resultCode == 1)
                {
                    Bundle args = data.getBundleExtra("extra_args");
                    int thermostatId = args.getInt(EXTRA_THERMOSTAT_ID);
                    ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    // Sensor ids arrive as Integer lists and are stored as Double lists because
                    // the value items hold doubles.
                    ArrayList<Integer> heatRtsDevices = args.getIntegerArrayList(HEAT_RTS_IDS);
                    ArrayList<Integer> coolRtsDevices = args.getIntegerArrayList(COOL_RTS_IDS);
                    int currentMode = data.getBundleExtra("extra_args").getInt("CURRENT_MODE");
                    for (int x = 0; x < mAllThermostatsAsActions.size(); x++)
                    {
                        if (mAllThermostatsAsActions.get(x).getDeviceId() == thermostatId)
                        {
                            mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setEnabled(true);
                            mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setEnabled(true);
                            mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setValues(Utils.integerArrayListToDoubleArrayList(heatRtsDevices));
                            mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setValues(Utils.integerArrayListToDoubleArrayList(coolRtsDevices));

                            // True unless both lists are empty. Example: heat [] and cool [] gives
                            // false, so both RTS items are disabled and cleared; heat [4] and cool
                            // [] gives true, and the mode rules below decide which item stays
                            // enabled.
                            boolean mmEnabled = !((heatRtsDevices.size() <= 0) && (coolRtsDevices.size() <= 0));

                            if (!mmEnabled)
                            {
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setEnabled(false);
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setEnabled(false);
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setValues(new ArrayList<Double>());
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setValues(new ArrayList<Double>());
                            }
                            else
                            {
                                // Set the enabled status to true
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setEnabled(true);
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setEnabled(true);
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setValues(Utils.integerArrayListToDoubleArrayList(heatRtsDevices));
                                mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setValues(Utils.integerArrayListToDoubleArrayList(coolRtsDevices));

                                // Disable the heat RTS in cool mode and the cool RTS in heat modes
                                if (currentMode == 2)
                                {
                                    mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setEnabled(false);
                                }
                                else
                                {
                                    mAllThermostatsAsActions.get(x).getValueItemMap().get(6).setEnabled(true);
                                }
                                if (currentMode == 1
                                        || currentMode == 4)
                                {
                                    mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setEnabled(false);
                                }
                                else
                                {
                                    mAllThermostatsAsActions.get(x).getValueItemMap().get(7).setEnabled(true);
                                }
                            }
                            // The used-sensor set is rebuilt after the change so the next RTS
                            // dialog, for any thermostat, sees this thermostat's current picks.
                            initUsedRts();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 6: // Confirmation dialog
                if (resultCode == 1)
                {
                    // The remove-all confirmation is only opened with nothing ticked, so saving
                    // here clears this device type from the action set and adds nothing back.
                    saveSelectedDevices();
                }
                break;

        }
    }

    /**
     * Request code 6 routes the answer to the confirmation branch of onDialogFinished. The message
     * resource must contain a format slot that takes mTitle.
     */
    private AlarmDialogFragmentNew createConfirmationDialog(int messageResource)
    {
        String text = String.format(getResources().getString(messageResource), mTitle);
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 6);
        builder.message(text);
        builder.positiveButton(R.string.proceed);
        builder.negativeButton(R.string.generic_dialog_cancel_button_negative);
        return builder.build();
    }

    /**
     * Uses request code 7, which onDialogFinished does not handle, so closing it only dismisses it
     * and the user stays in the edit stage.
     */
    private AlarmDialogFragmentNew createInformationDialog(int messageResource)
    {
        String text = String.format(getResources().getString(messageResource), mTitle);
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 7);
        builder.message(text);
        builder.negativeButton(R.string.okay);
        return builder.build();
    }

    // Helper methods
    private void initSelectAdapter()
    {
        // Update the title
        if (mNextDoneButton != null)
        {
            // The button is null on the first call because onCreateView builds the stage before
            // the options menu exists; initOptionsMenu then picks the label from isInEditMode.
            mNextDoneButton.setText(R.string.scenes_next);
        }
        String title = String.format(getResources().getString(R.string.scenes_select_feature), mTitle);
        setActionBarText(title);

        // The checklist adapter is constructed before the sections are requested because its
        // constructor is what fills mGroupedLights on a fresh start; asking for sections first
        // would see an empty array.
        SimpleSectionedRecyclerViewAdapter sectionedAdapter = new SimpleSectionedRecyclerViewAdapter(R.layout.recycler_view_section_header, R.id.section_text, new ScenesSelectDeviceAdapter());

        if (mDeviceTypeEnum == DeviceTypeEnumForActions.LIGHTS)
        {
            sectionedAdapter.setSections(getLightSections());
        }

        mRecyclerView.setAdapter(sectionedAdapter);
        mRecyclerView.setBackgroundColor(getColor(R.color.background_base));
    }

    // Helper methods
    private void initEditDeviceAdapter()
    {
        // Chooses the edit adapter for the type. Gates share mAllLGGWACAsActions with the other
        // simple devices but get GateDeviceAdapter, so CommonDeviceAdapter is built only for
        // locks, garage doors, water valves and access control doors. The thermostat adapter reads
        // the fragment fields directly instead of taking them as arguments.
        switch (mDeviceTypeEnum)
        {
            case SECURITY:
                mAdapter = new SecurityDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllPartitionsAsActions);
                break;
            case LOCKS:
            case GARAGE_DOOR:
            case WATER:
            case ACCESS_CONTROL_DOOR:
                mAdapter = new CommonDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllLGGWACAsActions);
                break;
            case LIGHTS:
                mAdapter = new LightsDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllLightsAsActions);
                break;
            case THERMOSTATS:
                mAdapter = new ThermostatDeviceAdapter();
                break;
            case SHADES:
                mAdapter = new ShadesScenesEditDevicesAdapter(getAlarmApplication(), mSelectedDevices, mAllShadesAsActions);
                break;
            case GATE:
                mAdapter = new GateDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllLGGWACAsActions);
                break;
        }

        // Update the title
        setActionBarText(mTitle);

        // The same wrapper class as the checklist; for lights the headers are recomputed from the
        // ticked lights only.
        SimpleSectionedRecyclerViewAdapter sectionedAdapter = new SimpleSectionedRecyclerViewAdapter(R.layout.recycler_view_section_header, R.id.section_text, mAdapter);

        if (mDeviceTypeEnum == DeviceTypeEnumForActions.LIGHTS)
        {
            sectionedAdapter.setSections(getSelectedLightSections());
        }

        mRecyclerView.setAdapter(sectionedAdapter);
    }

    /**
     * Turns the light groups into header positions in the flat checklist, each header sitting at
     * the count of lights in all earlier groups. Example: groups of 3, 2 and 4 lights give headers
     * at 0, 3 and 5. This lines up with the rows because getActionLights appends to mActions group
     * by group in the same order the groups are stored.
     */
    private ArrayList<SimpleSectionedRecyclerViewAdapter.Section> getLightSections()
    {
        int total = 0;
        ArrayList<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        for (int i = 0; i < mGroupedLights.size(); i++)
        {
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(total, mGroupedLights.valueAt(i).name));
            total += mGroupedLights.valueAt(i).lights.size();
        }
        return sections;
    }

    /**
     * Like getLightSections but counts only ticked lights and drops groups left empty, giving
     * headers for a list of just the selected lights group by group. Example: groups A (3 lights,
     * 2 ticked), B (2 lights, none ticked) and Other (4 lights, 1 ticked) give a header for A at 0
     * and for Other at 2.
     */
    private ArrayList<SimpleSectionedRecyclerViewAdapter.Section> getSelectedLightSections()
    {
        int total = 0;
        ArrayList<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();

        SparseArray<Group> mSelectedGroupedLights = new SparseArray<>();

        // Refresh our group list to only contain selected devices
        for (int i = 0; i < mGroupedLights.size(); i++)
        {
            // A light counts as selected when its id is a key of mSelectedDevices; lights stay in
            // their group, but within a group they follow the key order of mSelectedDevices. Only
            // the counts are used below.
            Group group = mGroupedLights.valueAt(i);
            ArrayList<ActionLight> selectedLights = new ArrayList<>();
            for (Integer selectedLightId : mSelectedDevices.keySet())
            {
                for (ActionLight action : group.lights)
                {
                    if (action.getDeviceId() == selectedLightId)
                    {
                        selectedLights.add(action);
                    }
                }
            }

            Group newGroup = new Group();
            newGroup.name = group.name;
            newGroup.lights = selectedLights;
            // Stored under the same index as the source group so the groups keep their ascending
            // key order.
            mSelectedGroupedLights.put(i, newGroup);
        }

        for (int i = 0; i < mSelectedGroupedLights.size(); i++)
        {
            Group group = mSelectedGroupedLights.valueAt(i);
            if (group.lights.size() > 0)
            {
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(total, group.name));
                total += group.lights.size();
            }
        }

        return sections;
    }

    /**
     * Returns true as soon as any ticked action reports no value set; an empty selection returns
     * false, though Done only calls this with at least one device ticked.
     */
    private boolean itemsRemainInNeutralState()
    {
        for (Integer actionKey : mSelectedDevices.keySet())
        {
            if (!mSelectedDevices.get(actionKey).isValueSet())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Clearing the whole type first means unticked devices disappear from the action set and
     * ticked ones are not added twice. Each save method then adds the deep-copied actions, which
     * now carry the user's edits. The manager is flagged as having saved changes and the fragment
     * closes.
     */
    private void saveSelectedDevices()
    {
        mActionSet.clearDeviceType(mDeviceTypeEnum);

        switch (mDeviceTypeEnum)
        {
            case SECURITY:
                saveSecurityDevices();
                break;
            case LOCKS:
            case GARAGE_DOOR:
            case WATER:
            case ACCESS_CONTROL_DOOR:
            case GATE:
                saveCommonDevices();
                break;
            case LIGHTS:
                saveLightDevices();
                break;
            case THERMOSTATS:
                saveThermostatDevices();
                break;
            case SHADES:
                saveShadeDevices();
                break;
        }

        //indicates changed have been saved
        ActionSetManager.getInstance().setHasSavedChanges(true);

        finishFragment();
    }

    /**
     * Adds, in mAllPartitionsAsActions order, each partition action whose id is ticked. The save
     * methods below follow the same pattern for their own list and action set adder.
     */
    private void saveSecurityDevices()
    {
        for (ActionPartition action : mAllPartitionsAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addActionPartition(action);
            }
        }
    }

    /**
     * Used for locks, garage doors, water valves, access control doors and gates, since all of
     * them live in mAllLGGWACAsActions.
     */
    private void saveCommonDevices()
    {
        for (SimpleAction action : mAllLGGWACAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addSimpleAction(action);
            }
        }
    }

    private void saveLightDevices()
    {
        for (ActionLight action : mAllLightsAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addActionLight(action);
            }
        }
    }

    private void saveThermostatDevices()
    {
        for (ActionThermostat action : mAllThermostatsAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addActionThermostat(action);
            }
        }
    }

    private void saveShadeDevices()
    {
        for (ActionShade action : mAllShadesAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addActionShade(action);
            }
        }
    }

    /**
     * Rebuilds usedRts from scratch using ticked thermostats only; ids held by a disabled RTS item
     * or by an unticked thermostat are not counted. Example: thermostat A ticked with an enabled
     * heat item holding [4, 7] and thermostat B unticked holding [9] gives {4, 7}. It has to run
     * again after any change to an RTS item so the next RTS dialog gets a current set.
     */
    private void initUsedRts()
    {
        usedRts = new HashSet<>();
        for (ActionThermostat action : mAllThermostatsAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                // A thermostat's heat or cool RTS IDs count as used when that RTS item is enabled.
                if (action.getValueItemMap().get(7).isEnabled())
                {
                    // Cool sensors are under key 7 and heat sensors under key 6, the same keys
                    // initRtsLayout reads.
                    addRtsIds(action.getValueItemMap().get(7).getValuesAsIntegers());
                }
                if (action.getValueItemMap().get(6).isEnabled())
                {
                    addRtsIds(action.getValueItemMap().get(6).getValuesAsIntegers());
                }
            }
        }
    }

    // Adds the given RTS Device IDs to the usedRts set
    private void addRtsIds(List<Integer> list)
    {
        // The set ignores duplicates, so a sensor held by both items or by two thermostats is
        // stored once.
        for (Integer rtsId : list)
        {
            usedRts.add(rtsId);
        }
    }

    /**
     * A named section of light actions. It is Parcelable so mGroupedLights can go into saved
     * state; writeToParcel and the Parcel constructor must handle name and then lights in the same
     * order.
     */
    static class Group implements Parcelable
    {
        String name;
        ArrayList<ActionLight> lights;

        public Group()
        {
        }

        protected Group(Parcel in)
        {
            name = in.readString();
            lights = in.createTypedArrayList(ActionLight.CREATOR);
        }

        public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>()
        {
            @Override
            public Group createFromParcel(Parcel in)
            {
                return new Group(in);
            }

            @Override
            public Group[] newArray(int size)
            {
                return new Group[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * The lights are written as a typed list so createTypedArrayList with ActionLight.CREATOR
         * can rebuild them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(name);
            dest.writeTypedList(lights);
        }
    }

    // Recycler View Adapter
    public class ScenesSelectDeviceAdapter extends RecyclerView.Adapter<ScenesSelectDeviceAdapter.ScenesSelectDeviceViewHolder>
    {
        /**
         * Creates any missing list so the edit adapters and save methods do not meet null lists.
         * Device lists are built only when mSelectedDevices is null, which happens once per fresh
         * fragment; returning from the edit stage or restoring saved state reuses the existing
         * lists, so devices are not appended twice and ticks and edits survive.
         */
        public ScenesSelectDeviceAdapter()
        {
            mActions = (mActions == null) ? new ArrayList<BaseAction>() : mActions;
            mAllPartitionsAsActions = (mAllPartitionsAsActions == null) ? new ArrayList<ActionPartition>() : mAllPartitionsAsActions;
            mAllLGGWACAsActions = (mAllLGGWACAsActions == null) ? new ArrayList<SimpleAction>() : mAllLGGWACAsActions;
            mAllLightsAsActions = (mAllLightsAsActions == null) ? new ArrayList<ActionLight>() : mAllLightsAsActions;
            mAllThermostatsAsActions = (mAllThermostatsAsActions == null) ? new ArrayList<ActionThermostat>() : mAllThermostatsAsActions;
            mAllShadesAsActions = (mAllShadesAsActions == null) ? new ArrayList<ActionShade>() : mAllShadesAsActions;
            if (mSelectedDevices == null)
            {
                mSelectedDevices = new HashMap<>();
                initAdapter(mDeviceTypeEnum);
            }


            notifyDataSetChanged();
        }

        /**
         * Loads the cached device list for the type and turns each device into an action. A type
         * whose cached response is null produces no rows. Locks, garage doors, water valves,
         * access control doors and gates go through initCommonDevices with the action set's two
         * maps for that type. Afterwards a list of exactly one device is ticked automatically.
         */
        private void initAdapter(DeviceTypeEnumForActions deviceTypeEnum)
        {
            switch (deviceTypeEnum)
            {
                case SECURITY:
                {
                    initSecurityDevices();
                    break;
                }
                case LOCKS:
                {
                    GetLocksListResponse response = getCachedResponse(GetLocksListResponse.class);
                    if (response != null)
                    {
                        initCommonDevices(response.getLocksList(), mActionSet.getLockActions(), mActionSet.getUnlockActions(), deviceTypeEnum);
                    }
                    break;
                }
                case GARAGE_DOOR:
                {
                    GetGarageDoorsListResponse getGarageDoorsListResponse = getCachedResponse(GetGarageDoorsListResponse.class);
                    if (getGarageDoorsListResponse != null)
                    {
                        initCommonDevices(getGarageDoorsListResponse.getGarageDoorsList(), mActionSet.getGarageCloseActions(), mActionSet.getGarageOpenActions(), deviceTypeEnum);
                    }
                    break;
                }
                case WATER:
                {
                    GetWaterListResponse response = getCachedResponse(GetWaterListResponse.class);
                    if (response != null)
                    {
                        initCommonDevices(response.getWaterMeterValvesList(), mActionSet.getWaterCloseActions(), mActionSet.getWaterOpenActions(), deviceTypeEnum);
                    }
                    break;
                }
                case ACCESS_CONTROL_DOOR:
                {
                    GetReadersListResponse response = getCachedResponse(GetReadersListResponse.class);
                    if (response != null)
                    {
                        initCommonDevices(response.getReaderItems(), mActionSet.getAccessControlDoorLockActions(), mActionSet.getAccessControlDoorUnlockActions(), deviceTypeEnum);
                    }
                    break;
                }
                case LIGHTS:
                {
                    initLightsDevices();
                    break;
                }
                case THERMOSTATS:
                {
                    initThermostatDevices();
                    break;
                }
                case SHADES:
                {
                    initShadeDevices();
                    break;
                }
                case GATE:
                {
                    GetGatesListResponse response = getCachedResponse(GetGatesListResponse.class);
                    if (response != null)
                    {
                        initCommonDevices(response.getGatesList(), mActionSet.getGateCloseActions(), mActionSet.getGateOpenActions(), deviceTypeEnum);
                    }
                    break;
                }
            }

            // If there is only one item on the list, automatically select it
            if (mActions.size() == 1)
            {
                // The auto-tick uses the deep copy already in mActions, so it is the same object
                // the save method will find.
                mSelectedDevices.put(mActions.get(0).getDeviceId(), mActions.get(0));
            }
        }

        /**
         * Builds one action per partition in the cached security list. Existing actions are looked
         * up by device id in the disarm, arm-stay and arm-away maps in that order, and the first
         * hit wins; partitions found there start ticked, others get a new action from ActionsUtils
         * and start unticked.
         */
        private void initSecurityDevices()
        {
            GetSecuritySystemListResponse response = getCachedResponse(GetSecuritySystemListResponse.class);
            if (response != null)
            {
                List<ArmingStateItem> partitions = response.getArmingStateItems();
                for (ArmingStateItem partition : partitions)
                {
                    ActionPartition action;
                    boolean isExisting = true;
                    if (mActionSet.getDisarmActions().containsKey(partition.getDeviceId()))
                    {
                        action = mActionSet.getDisarmActions().get(partition.getDeviceId());
                    }
                    else if (mActionSet.getArmStayActions().containsKey(partition.getDeviceId()))
                    {
                        action = mActionSet.getArmStayActions().get(partition.getDeviceId());
                    }
                    else if (mActionSet.getArmAwayActions().containsKey(partition.getDeviceId()))
                    {
                        action = mActionSet.getArmAwayActions().get(partition.getDeviceId());
                    }
                    else
                    {
                        action = ActionsUtils.createActionPartition(partition);
                        isExisting = false;
                    }

                    // Need to deep copy the action items so that we don't accidentally alter the contents of the action set
                    action = ParcelableExtensionsKt.immediateDeepCopy(action);
                    if (isExisting)
                    {
                        mSelectedDevices.put(action.getDeviceId(), action);
                    }
                    mActions.add(action);
                    mAllPartitionsAsActions.add(action);
                }
            }
        }

        /**
         * Lists lights in sections: one per eligible light group, then an other-lights section for
         * lights no group listed. Groups of the FAVORITE, DASHBOARD, FEATURE_SCREEN and WEARABLE
         * types and groups with no light ids are skipped, and each light appears once, in the
         * first group that claims it.
         */
        private void initLightsDevices()
        {
            GetLightsListResponse response = getCachedResponse(GetLightsListResponse.class);
            if (response != null)
            {
                // Only lights of these types are listed
                ArrayList<Integer> enabledLightTypes = new ArrayList<>(
                        Arrays.asList(
                                2
                        )
                );

                // The filtered list decides which lights can appear at all; group membership and
                // the full list only decide where they appear.
                ArrayList<LightItem> filteredLightList = response.getLightsOfTypes(enabledLightTypes);

                // Organize light tiles by light groups if we have any, each group should get its own section header
                HashSet<Integer> listedLights = new HashSet<>();
                // Counts only the groups actually added, so section keys stay consecutive from
                // zero and the trailing section takes the next number. Example: three eligible
                // groups where the second yields no lights give keys 0 and 1, and the other-lights
                // section gets 2.
                int sectionCount = 0;
                for (LightGroupItem lightGroup : response.getLightGroupsList())
                {
                    if (lightGroup.getGroupType() != LightGroupTypeEnum.FAVORITE && lightGroup.getGroupType() != LightGroupTypeEnum.DASHBOARD &&
                            lightGroup.getGroupType() != LightGroupTypeEnum.FEATURE_SCREEN && lightGroup.getGroupType() != LightGroupTypeEnum.WEARABLE &&
                            lightGroup.getLightIds().size() > 0)
                    {
                        ArrayList<LightItem> groupLightItems = response.getLightsFromIds(lightGroup.getLightIds());
                        ArrayList<ActionLight> groupLights = getActionLights(groupLightItems, listedLights, filteredLightList);

                        // Don't list groups without any items
                        if (groupLights.size() > 0)
                        {
                            addGroupedLights(lightGroup.getGroupName(), groupLights, sectionCount++);
                        }
                    }
                }

                // Catch any lights that were not listed in a light group
                ArrayList<ActionLight> allLights = getActionLights(response.getLightsList(), listedLights, filteredLightList);
                // The full light list passes through the same filter and the listedLights check,
                // so only filtered lights that no group claimed land here.
                if (allLights.size() > 0)
                {
                    addGroupedLights(getResources().getString(R.string.scenes_lights_other_lights), allLights, sectionCount);
                }
            }
        }

        /**
         * One action per cached thermostat; one already in the action set's thermostat map starts
         * ticked, otherwise ActionsUtils builds a new one with a second argument of 0 and it
         * starts unticked.
         */
        private void initThermostatDevices()
        {
            GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
            if (response != null)
            {
                List<ThermostatItem> thermostatItemList = response.getThermostatsList();
                for (ThermostatItem item : thermostatItemList)
                {
                    ActionThermostat action;
                    boolean isExisting = true;
                    if (mActionSet.getThermostatActions().containsKey(item.getId()))
                    {
                        action = mActionSet.getThermostatActions().get(item.getId());
                    }
                    else
                    {
                        action = ActionsUtils.createActionThermostat(item, 0);
                        isExisting = false;
                    }
                    // Need to deep copy the action items so that we don't accidentally alter the contents of the action set
                    action = ParcelableExtensionsKt.immediateDeepCopy(action);
                    if (isExisting)
                    {
                        mSelectedDevices.put(action.getDeviceId(), action);
                    }
                    mActions.add(action);
                    mAllThermostatsAsActions.add(action);
                }
            }
        }

        /**
         * Same pattern for shades, checking the open map before the close map.
         */
        private void initShadeDevices()
        {
            GetShadesListResponse response = getCachedResponse(GetShadesListResponse.class);
            if (response == null) return;

            List<ShadeItem> shadesList = response.getShadesList();
            for (ShadeItem item : shadesList)
            {
                ActionShade action;
                boolean isExisting = true;
                if (mActionSet.getShadeOpenActions().containsKey(item.getId()))
                {
                    action = mActionSet.getShadeOpenActions().get(item.getId());
                }
                else if (mActionSet.getShadeCloseActions().containsKey(item.getId()))
                {
                    action = mActionSet.getShadeCloseActions().get(item.getId());
                }
                else
                {
                    action = ActionsUtils.createActionShade(item);
                    isExisting = false;
                }

                // Need to deep copy the action items so that we don't accidentally alter the contents of the action set
                action = ParcelableExtensionsKt.immediateDeepCopy(action);
                if (isExisting)
                {
                    mSelectedDevices.put(action.getDeviceId(), action);
                }
                mActions.add(action);
                mAllShadesAsActions.add(action);
            }
        }

        /**
         * Shared builder for devices with two action maps; the first map passed is searched before
         * the second. For locks and access control doors that is the lock map, for garage doors,
         * water valves and gates the close map. New actions come from
         * ActionsUtils.createActionCommon with the device type.
         */
        private void initCommonDevices(ArrayList<? extends MultiStateItem> deviceList, HashMap<Integer, SimpleAction> mapOpenActions, HashMap<Integer,
                SimpleAction> mapCloseActions, DeviceTypeEnumForActions deviceTypeEnum)
        {
            for (MultiStateItem item : deviceList)
            {
                SimpleAction action;
                boolean isExisting = true;
                if (mapOpenActions.containsKey(item.getItemId()))
                {
                    action = mapOpenActions.get(item.getItemId());
                }
                else if (mapCloseActions.containsKey(item.getItemId()))
                {
                    action = mapCloseActions.get(item.getItemId());
                }
                else
                {
                    action = ActionsUtils.createActionCommon(item, deviceTypeEnum);
                    isExisting = false;
                }

                // Need to deep copy the action items so that we don't accidentally alter the contents of the action set
                action = ParcelableExtensionsKt.immediateDeepCopy(action);
                if (isExisting)
                {
                    mSelectedDevices.put(action.getDeviceId(), action);
                }
                mActions.add(action);
                mAllLGGWACAsActions.add(action);
            }
        }

        /**
         * Stores the group under the given index and keeps the lights list by reference, the same
         * objects also added to mActions and mAllLightsAsActions.
         */
        private void addGroupedLights(String name, ArrayList<ActionLight> lights, int index)
        {
            Group group = new Group();
            group.name = name;
            group.lights = lights;
            mGroupedLights.put(index, group);
        }

        /**
         * Returns actions for lights that are in both lightsList and the filtered list and not yet
         * in listedLights, adding each id to listedLights as it goes; the turn-off map is searched
         * before the turn-on map. The result follows the filtered list's order. Example: group ids
         * {5, 9}, filtered list 9, 5, 12 and nothing listed yet give actions for 9 then 5, and a
         * later group containing 9 gets nothing for it.
         */
        private ArrayList<ActionLight> getActionLights(ArrayList<LightItem> lightsList, HashSet<Integer> listedLights, ArrayList<LightItem> filteredDimmingLightList)
        {
            ArrayList<ActionLight> groupLights = new ArrayList<>();
            for (LightItem filteredLightItem : filteredDimmingLightList)
            {
                for (LightItem lightItem : lightsList)
                {
                    if (filteredLightItem.getLightId() == lightItem.getLightId() && !listedLights.contains(lightItem.getLightId()))
                    {
                        ActionLight action;
                        boolean isExisting = true;

                        if (mActionSet.getTurnOffActions().containsKey(lightItem.getLightId()))
                        {
                            action = mActionSet.getTurnOffActions().get(lightItem.getLightId());
                        }
                        else if (mActionSet.getTurnOnActions().containsKey(lightItem.getLightId()))
                        {
                            action = mActionSet.getTurnOnActions().get(lightItem.getLightId());
                        }
                        else
                        {
                            action = ActionsUtils.createActionLight(lightItem);
                            isExisting = false;
                        }

                        // Need to deep copy the action items so that we don't accidentally alter the contents of the action set
                        action = ParcelableExtensionsKt.immediateDeepCopy(action);
                        if (isExisting)
                        {
                            mSelectedDevices.put(action.getDeviceId(), action);
                        }

                        // Ensure each light is only listed once
                        listedLights.add(lightItem.getLightId());
                        mActions.add(action);
                        mAllLightsAsActions.add(action);
                        groupLights.add(action);
                    }
                }
            }
            return groupLights;
        }

        @Override
        public ScenesSelectDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View layout = inflater.inflate(R.layout.scenes_select_device_row, parent, false);
            return new ScenesSelectDeviceViewHolder(layout);
        }

        /**
         * position indexes mActions directly. The checkbox is recomputed from mSelectedDevices on
         * every bind, so a recycled row shows the state of the device it now holds.
         */
        @Override
        public void onBindViewHolder(ScenesSelectDeviceViewHolder holder, int position)
        {
            final BaseAction action = mActions.get(position);
            // Set the glyph color and resource
            holder.mmDeviceGlyph.setImageResource(DeviceTypeEnumForActions.getFeatureGlyphResource(mDeviceTypeEnum));
            // Every row uses the glyph and colour of the device type, not of the individual
            // device.
            setGlyphTintColor(holder.mmDeviceGlyph, getResources().getColor(DeviceTypeEnumForActions.getFeatureGlyphColorResource(mDeviceTypeEnum)));

            holder.mmDeviceName.setText(action.getDeviceName());
            holder.mmCheckbox.setChecked(mSelectedDevices.containsKey(action.getDeviceId()));
            holder.mmContentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the row flips the checkbox first and then passes its new state, so
                    // row taps and direct checkbox taps end in the same toggleSelect call.
                    holder.mmCheckbox.setChecked(!holder.mmCheckbox.isChecked());
                    toggleSelect(holder.mmCheckbox.isChecked(), action);
                }
            });

            holder.mmCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A direct tap has already flipped the checkbox, so its current state is
                    // passed as is.
                    toggleSelect(holder.mmCheckbox.isChecked(), action);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mActions == null ? 0 : mActions.size();
        }

        /**
         * Ticking stores the action under its device id and unticking removes it. The label then
         * reads Done when nothing is ticked, which the click handler treats as a request to remove
         * all devices of the type, and Next otherwise.
         */
        protected void toggleSelect(boolean isChecked, BaseAction action)
        {
            if (isChecked)
            {
                mSelectedDevices.put(action.getDeviceId(), action);
            }
            else
            {
                mSelectedDevices.remove(action.getDeviceId());
            }

            if (mNextDoneButton != null)
            {
                mNextDoneButton.setText(mSelectedDevices.size() == 0 ? R.string.scenes_done : R.string.scenes_next);
            }
        }

        // View Holder
        class ScenesSelectDeviceViewHolder extends RecyclerView.ViewHolder
        {
            public LinearLayout mmContentLayout;
            public CheckBox mmCheckbox;
            public ImageView mmDeviceGlyph;
            public TextView mmDeviceName;

            public ScenesSelectDeviceViewHolder(View view)
            {
                super(view);
                mmContentLayout = (LinearLayout) view.findViewById(R.id.scenes_select_device_row_layout);
                mmCheckbox = (CheckBox) view.findViewById(R.id.scenes_select_device_check_box);
                mmDeviceGlyph = (ImageView) view.findViewById(R.id.scenes_select_device_image);
                mmDeviceName = (TextView) view.findViewById(R.id.scenes_select_device_name);
            }
        }
    }


    /**
     * Edit adapter for alarm partitions. The base ScenesEditDeviceAdapter drives the state buttons
     * through the helper; this class maps button indices to arming states and manages the arming
     * option rows, whose visibility and enabled state depend on which options the partition allows
     * for the chosen state and which options conflict.
     */
    public class SecurityDeviceAdapter extends ScenesEditDeviceAdapter<ActionPartition>
    {
        public SecurityDeviceAdapter(AlarmApplication app, HashMap<Integer, BaseAction> selectedDevices, ArrayList<ActionPartition> allActions)
        {
            super(app, selectedDevices, allActions);
        }

        @Override
        public ScenesViewHolder createViewHolder(LinearLayout layout)
        {
            return new SecurityViewHolder(layout);
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper()
        {
            return new SecurityAdapterHelper();
        }

        /**
         * The helper's state array holds one integer per button, read here as an ArmingStateEnum
         * value.
         */
        @Override
        protected void updateAction(int buttonIndex, ScenesViewHolder holder, int actionPosition)
        {
            ActionPartition action = mItems.get(actionPosition);
            action.setDeviceArmingState(ArmingStateEnum.fromInt(mHelper.getButtonDeviceStates()[buttonIndex]));
        }

        /**
         * Compares the partition's stored arming state with the state behind the button.
         */
        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int actionPosition)
        {
            return mItems.get(actionPosition).getDeviceArmingState() == ArmingStateEnum.fromInt(mHelper.getButtonDeviceStates()[buttonIndex]);
        }

        /**
         * Unchecks every option so a recycled card does not show another partition's choices
         * before binding checks this one's.
         */
        @Override
        protected void clearRecycledViewUI(ScenesViewHolder recycledHolder)
        {
            super.clearRecycledViewUI(recycledHolder);

            SecurityViewHolder holder = (SecurityViewHolder)recycledHolder;
            // Clear the arming option rows
            for (ArmingOptionEnum option : holder.mmRows.keySet())
            {
                holder.mmCheckBoxes.get(option).setChecked(false);
            }
        }

        /**
         * Shows only options that at least one arming state of this partition allows, checks the
         * ones stored on the action, and, when the stored state has an invalid-options entry,
         * greys out unchecked options that ArmingUtils reports as conflicting with the checked
         * ones.
         */
        @Override
        public void onBindScenesViewHolder(ScenesViewHolder viewHolder, int position)
        {
            final ActionPartition action = mItems.get(position);
            super.initCard(viewHolder, action.getDeviceName(), position);

            final SecurityViewHolder holder = (SecurityViewHolder) viewHolder;
            // Each bind reads the partition's allowed states from the cached security response by
            // device id.
            final ArmingStateItem armingStateItem = getCachedResponse(GetSecuritySystemListResponse.class).getArmingStateItemFromDeviceId(action.getDeviceId());

            // Union across all arming states. Example: one state allowing {A, B} and another
            // allowing {B, C} makes rows A, B and C visible and hides the rest.
            Set<ArmingOptionEnum> totalPossibleArmingOptions = new HashSet<>();
            for (ArmingStateWithValidArmingOptions validArmingOption : armingStateItem.getArmingStatesWithValidOptions())
            {
                totalPossibleArmingOptions.addAll(validArmingOption.getArmingOptions());
            }

            // Layout arming options
            for (final ArmingOptionEnum option : holder.mmRows.keySet())
            {
                if (totalPossibleArmingOptions.contains(option))
                {
                    LinearLayout row = holder.mmRows.get(option);
                    row.setVisibility(View.VISIBLE);
                    row.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            doClickArmingOptionRow(holder, armingStateItem, action, option);
                        }
                    });
                }
                else
                {
                    holder.mmRows.get(option).setVisibility(View.GONE);
                }
            }

            // The action's option set is what selectArmingOption edits, so after binding the
            // checkboxes mirror the stored options.
            Set<ArmingOptionEnum> armingOptions = action.getDeviceArmingOptions();
            for (ArmingOptionEnum enabledArmingOption : armingOptions)
            {
                holder.mmCheckBoxes.get(enabledArmingOption).setChecked(true);
            }

            // May be null when the stored state has no invalid-options entry, in which case no row
            // is greyed out here.
            ArmingStateWithInvalidArmingOptions armingStateInvalidOptions = armingStateItem.getArmingStateWithInvalidOptions(action.getDeviceArmingState());
            // Disable arming options that conflict with the checked ones
            if (armingStateInvalidOptions != null)
            {
                for (ArmingOptionEnum option : holder.mmRows.keySet())
                {
                    if (!holder.mmCheckBoxes.get(option).isChecked() && totalPossibleArmingOptions.contains(option) &&
                            !ArmingUtils.isValidOption(armingStateInvalidOptions.getInvalidOptions(), armingOptions, option))
                    {
                        // Visually disable the option and do not allow it to be checkable. This option can not be set because it conflicts with already checked options
                        disableRow(holder, option);
                    }
                }
            }
        }

        /**
         * Uses buttonIndex to pick the arming state entry from the partition's valid-options list
         * and greys out rows that state does not allow. If the action's stored state differs from
         * the button's state, the stored options are replaced with an empty set and every box is
         * unchecked.
         */
        @Override
        protected void selectButtonAtIndex(int buttonIndex, ScenesViewHolder untypedHolder, int position)
        {
            super.selectButtonAtIndex(buttonIndex, untypedHolder, position);

            ActionPartition action = mItems.get(position);
            SecurityViewHolder holder = (SecurityViewHolder) untypedHolder;
            ArmingStateItem armingStateItem = getCachedResponse(GetSecuritySystemListResponse.class).getArmingStateItemFromDeviceId(action.getDeviceId());
            ArmingStateWithValidArmingOptions selectedArmingState = armingStateItem.getArmingStatesWithValidOptions().get(buttonIndex);

            // Gray out options which are not applicable to the currently selected button
            toggleRowStatus(selectedArmingState, holder);

            if(!desiredStateEqualsCurrentState(buttonIndex, position))
            {
                //the desired state is different from the current state, the selected check boxes should be unchecked and reset
                action.setDeviceArmingOptions(new HashSet<ArmingOptionEnum>());
                for (ArmingOptionEnum option : holder.mmCheckBoxes.keySet() )
                {
                    holder.mmCheckBoxes.get(option).setChecked(false);
                }
            }
        }

        /**
         * Flips the option's checkbox and mirrors the result into the action's option set, adding
         * on check and removing on uncheck, then stores the set back.
         */
        private void selectArmingOption(SecurityViewHolder holder, ActionPartition action, ArmingOptionEnum selectedOption)
        {
            CheckBox checkBox = holder.mmCheckBoxes.get(selectedOption);
            checkBox.toggle();
            Set<ArmingOptionEnum> options = action.getDeviceArmingOptions();
            if (checkBox.isChecked())
            {
                options.add(selectedOption);
            }
            else
            {
                options.remove(selectedOption);
            }
            action.setDeviceArmingOptions(options);
        }

        /**
         * After the toggle, re-evaluates every visible unchecked row against the action's arming
         * state: options valid for that state and not conflicting with the checked visible options
         * are enabled, the rest disabled. Checked rows are not touched here, so they stay
         * uncheckable. Nothing changes when the state lacks a valid or an invalid options entry.
         */
        private void doClickArmingOptionRow(SecurityViewHolder holder, ArmingStateItem armingStateItem, ActionPartition action, ArmingOptionEnum selectedArmingOption)
        {
            ArmingStateEnum currentArmingState = action.getDeviceArmingState();
            selectArmingOption(holder, action, selectedArmingOption);

            // Get a set of enabled arming options for the currently selected states, we will then identify which options are still valid or not
            // that should be disabled based on already selected options
            Set<ArmingOptionEnum> checkedOptions = new HashSet<>();
            for (ArmingOptionEnum option : holder.mmRows.keySet())
            {
                // Ignore any unchecked rows and rows which aren't visible
                if (holder.mmRows.get(option).getVisibility() == View.VISIBLE &&
                        holder.mmCheckBoxes.get(option).isChecked())
                {
                    checkedOptions.add(option);
                }
            }

            // Validity is judged against the action's arming state read before the toggle; the
            // toggle changes only options, not the state.
            ArmingStateWithValidArmingOptions validOptions = armingStateItem.getArmingStateWithValidOptions(currentArmingState);
            ArmingStateWithInvalidArmingOptions invalidOptions = armingStateItem.getArmingStateWithInvalidOptions(currentArmingState);

            if (validOptions != null && invalidOptions != null)
            {
                Set<ArmingOptionEnum> totalPossibleArmingOptions = validOptions.getArmingOptions();
                Set<InvalidArmingOption> invalidOptIds = invalidOptions.getInvalidOptions();
                for (ArmingOptionEnum option : holder.mmRows.keySet())
                {
                    if (!holder.mmCheckBoxes.get(option).isChecked() && holder.mmRows.get(option).getVisibility() == View.VISIBLE)
                    {
                        // Enable and make checkable valid options
                        if (totalPossibleArmingOptions.contains(option) && ArmingUtils.isValidOption(invalidOptIds, checkedOptions, option))
                        {
                            enableRow(holder, option);
                        }
                        // Visually disable any invalid arming options
                        else
                        {
                            disableRow(holder, option);
                        }
                    }
                }
            }
        }

        /**
         * Enables exactly the rows in the state's valid set and disables all others, including
         * rows hidden because no state allows them.
         */
        private void toggleRowStatus(ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions, SecurityViewHolder holder)
        {
            // Set a color based on valid or invalid options and determine if we can check the row if tapped
            Set<ArmingOptionEnum> validOptions = armingStateWithValidArmingOptions.getArmingOptions();
            for (ArmingOptionEnum option : holder.mmRows.keySet())
            {
                if (validOptions.contains(option))
                {
                    enableRow(holder, option);
                }
                else
                {
                    disableRow(holder, option);
                }
            }
        }

        /**
         * A disabled row is drawn at 0.4 opacity and, being disabled, no longer runs its click
         * listener; enableRow restores full opacity and clicks.
         */
        private void enableRow(SecurityViewHolder holder, ArmingOptionEnum option)
        {
            holder.mmRows.get(option).setAlpha(1f);
            holder.mmRows.get(option).setEnabled(true);
        }

        private void disableRow(SecurityViewHolder holder, ArmingOptionEnum option)
        {
            holder.mmRows.get(option).setAlpha(.4f);
            holder.mmRows.get(option).setEnabled(false);
        }
    }

    /**
     * Edit adapter for devices stored as SimpleAction. Each button maps to a desired status
     * integer from the helper; water valves use their own helper and the other types a common one.
     */
    public class CommonDeviceAdapter extends ScenesEditDeviceAdapter<SimpleAction>
    {
        public CommonDeviceAdapter(AlarmApplication application, HashMap<Integer, BaseAction> selectedDevices, ArrayList<SimpleAction> allActions)
        {
            super(application, selectedDevices, allActions);
        }

        /**
         * Only the four types initEditDeviceAdapter sends here reach this switch; any other type
         * throws.
         */
        @Override
        public ScenesViewHolder createViewHolder(LinearLayout layout)
        {
            switch (mDeviceTypeEnum)
            {
                case LOCKS:
                    return new LocksViewHolder(layout);
                case GARAGE_DOOR:
                    return new GarageViewHolder(layout);
                case WATER:
                    return new WaterValveViewHolder(layout);
                case ACCESS_CONTROL_DOOR:
                    return new AccessControlDoorViewHolder(layout);
                default:
                    throw new IllegalStateException("Trying to initialize an unknown SceneViewHolder");
            }
        }

        /**
         * These cards need nothing beyond the base card setup with the device name.
         */
        @Override
        public void onBindScenesViewHolder(ScenesViewHolder viewHolder, int position)
        {
            final SimpleAction action = mItems.get(position);
            super.initCard(viewHolder, action.getDeviceName(), position);
        }

        /**
         * The helper's state for the pressed button is stored directly as the desired status.
         */
        @Override
        protected void updateAction(int buttonIndex, ScenesViewHolder holder, int actionPosition)
        {
            SimpleAction action = mItems.get(actionPosition);
            action.setDesiredOpenCloseStatus(mHelper.getButtonDeviceStates()[buttonIndex]);
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int actionPosition)
        {
            return mItems.get(actionPosition).getDesiredOpenCloseStatus() == mHelper.getButtonDeviceStates()[buttonIndex];
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper()
        {
            switch (mDeviceTypeEnum)
            {
                case LOCKS:
                case GARAGE_DOOR:
                case ACCESS_CONTROL_DOOR:
                case GATE:
                    return new CommonAdapterHelper();
                case WATER:
                    return new WaterValveAdapterHelper();
                default:
                    throw new IllegalStateException("Trying to initialize an unknown ScenesAdapterHelper");
            }
        }
    }

    /**
     * Edit adapter for thermostats, separate from ScenesEditDeviceAdapter. Each card shows up to
     * five rows (mode, schedule, setpoints, fan and remote sensors), each with a checkbox
     * mirroring the enabled flag of a value item in the action's map. Taps open dialogs whose
     * results land in onDialogFinished, which edits mAllThermostatsAsActions; the cards hold the
     * same objects, so notifyDataSetChanged redraws the changes.
     */
    public class ThermostatDeviceAdapter extends RecyclerView.Adapter<ThermostatDeviceAdapter.ThermostatsViewHolder>
    {
        /**
         * The ticked thermostats, built once when the adapter is created.
         */
        protected ArrayList<ActionThermostat> mmThermostatActionItems;

        public ThermostatDeviceAdapter()
        {
            initAdapter();
        }

        public void initAdapter()
        {
            // The used-RTS set starts from the RTS items already enabled on selected thermostats.
            initUsedRts();
            mmThermostatActionItems = new ArrayList<ActionThermostat>();

            // Keeps the order of mAllThermostatsAsActions rather than the order of ticking.
            for (ActionThermostat action : mAllThermostatsAsActions)
            {
                if (mSelectedDevices.containsKey(action.getDeviceId()))
                {
                    mmThermostatActionItems.add(action);
                }
            }
        }

        @Override
        public ThermostatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            CardView layout = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.actions_thermostats_card_view, parent, false);
            return new ThermostatsViewHolder(layout);
        }

        /**
         * The cached thermostat is looked up by device id on each bind because the rows need its
         * capabilities, step value and presets.
         */
        @Override
        public void onBindViewHolder(ThermostatsViewHolder holder, int position)
        {
            final ActionThermostat thermostatAction = mmThermostatActionItems.get(position);
            final ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatAction.getDeviceId());

            holder.mThermostatNameText.setText(thermostatAction.getDeviceName());

            // Mode runs first: for Off, updateUiForMode disables schedule, setpoints and sensors
            // in the action itself, so the rows set up next already draw them unticked.
            initModeLayout(holder, thermostatAction, thermostatItem);
            initScheduleLayout(holder, thermostatAction, thermostatItem);
            initTemperatureLayout(holder, thermostatAction, thermostatItem);
            initFanLayout(holder, thermostatAction, thermostatItem);
            initRtsLayout(holder, thermostatAction, thermostatItem);
        }

        /**
         * Draws the setpoint row. The row counts as ticked when either setpoint item is enabled.
         * With a mode ticked only the setpoints that mode uses are shown, and with no mode both
         * are shown with heat and cool icons.
         */
        private void initTemperatureLayout(ThermostatsViewHolder holder, final
        ActionThermostat thermostatAction, final ThermostatItem thermostatItem)
        {
            final ThermostatActionValueItem heatValueItem = thermostatAction.getValueItemMap().get(2);
            final ThermostatActionValueItem coolValueItem = thermostatAction.getValueItemMap().get(3);

            if (!heatValueItem.isEnabled() && !coolValueItem.isEnabled())
            {
                holder.mTemperatureCheckbox.setChecked(false);

                holder.mTemperatureDashText.setVisibility(View.GONE);
                holder.mTemperatureHighImage.setVisibility(View.GONE);
                holder.mTemperatureHighText.setVisibility(View.GONE);
                holder.mTemperatureLowImage.setVisibility(View.GONE);
                holder.mTemperatureLowText.setVisibility(View.GONE);
            }
            else
            {
                holder.mTemperatureCheckbox.setChecked(true);

                // Modes 1 and 4 show only heat, 2 only cool, and 3 both with a dash between them.
                // Mode 0 has no case here; Off disables both setpoints in updateUiForMode, so the
                // row is normally drawn unticked instead.
                if (thermostatAction.getValueItemMap().get(1).isEnabled())
                {
                    int uiMode = thermostatAction.getValueItemMap().get(1).getValuesAsIntegers().get(0);
                    switch (uiMode)
                    {
                        case 2: // Cool
                        {
                            holder.mTemperatureDashText.setVisibility(View.GONE);
                            holder.mTemperatureHighImage.setVisibility(View.GONE);
                            holder.mTemperatureHighText.setVisibility(View.VISIBLE);
                            holder.mTemperatureLowImage.setVisibility(View.GONE);
                            holder.mTemperatureLowText.setVisibility(View.GONE);

                            holder.mTemperatureHighText.setText(
                                    ThermostatUtils.formatSetpointWithStepValue(
                                            coolValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(),
                                            true, getResources()));
                            holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));
                            break;
                        }
                        case 1: // Heat
                        case 4: // Emergency heat
                        {
                            holder.mTemperatureDashText.setVisibility(View.GONE);
                            holder.mTemperatureHighImage.setVisibility(View.GONE);
                            holder.mTemperatureHighText.setVisibility(View.GONE);
                            holder.mTemperatureLowImage.setVisibility(View.GONE);
                            holder.mTemperatureLowText.setVisibility(View.VISIBLE);

                            holder.mTemperatureLowText.setText(
                                    ThermostatUtils.formatSetpointWithStepValue(
                                            heatValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(),
                                            true, getResources()));
                            holder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_heat));
                            break;
                        }
                        case 3: // Auto
                        {
                            holder.mTemperatureDashText.setVisibility(View.VISIBLE);
                            holder.mTemperatureHighImage.setVisibility(View.GONE);
                            holder.mTemperatureHighText.setVisibility(View.VISIBLE);
                            holder.mTemperatureLowImage.setVisibility(View.GONE);
                            holder.mTemperatureLowText.setVisibility(View.VISIBLE);

                            holder.mTemperatureLowText.setText(
                                    ThermostatUtils.formatSetpointWithStepValue(
                                            heatValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(),
                                            true, getResources()));
                            holder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_auto));

                            holder.mTemperatureHighText.setText(
                                    ThermostatUtils.formatSetpointWithStepValue(
                                            coolValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(),
                                            true, getResources()));
                            holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_auto));
                            break;
                        }
                    }
                }
                else
                {
                    // No mode set: show both setpoints
                    holder.mTemperatureDashText.setVisibility(View.INVISIBLE);
                    holder.mTemperatureHighImage.setVisibility(View.VISIBLE);
                    holder.mTemperatureHighText.setVisibility(View.VISIBLE);
                    holder.mTemperatureLowImage.setVisibility(View.VISIBLE);
                    holder.mTemperatureLowText.setVisibility(View.VISIBLE);

                    holder.mTemperatureHighImage.setImageResource(R.drawable.icn_cool);
                    setGlyphTintColor(holder.mTemperatureHighImage, getColor(R.color.thermostat_cool));
                    holder.mTemperatureLowImage.setImageResource(R.drawable.icn_heat);
                    setGlyphTintColor(holder.mTemperatureLowImage, getColor(R.color.thermostat_heat));

                    holder.mTemperatureHighText.setText(
                            ThermostatUtils.formatSetpointWithStepValue(
                                    coolValueItem.getValues().get(0),
                                    thermostatItem.getSetpointStepValue(), true, getResources()));
                    holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));

                    holder.mTemperatureLowText.setText(
                            ThermostatUtils.formatSetpointWithStepValue(
                                    heatValueItem.getValues().get(0),
                                    thermostatItem.getSetpointStepValue(), true, getResources()));
                    holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));
                    holder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_heat));
                }
            }
            // Tapping the row opens the setpoint dialog without changing the enabled flags; its
            // result enables the setpoints the mode allows.
            holder.mTemperatureLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showSetpointDialog(thermostatAction, thermostatItem, heatValueItem, coolValueItem);
                }
            });
            // Unticking disables both setpoints and redraws; the stored values are kept for the
            // next time the row is ticked.
            holder.mTemperatureCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    boolean temperatureChecked = holder.mTemperatureCheckbox.isChecked();
                    if (temperatureChecked)
                    {
                    /* Set the values to disabled before showing the dialog, without this
                    if the users cancel the Temperature will appear checked*/
                        heatValueItem.setEnabled(false);
                        coolValueItem.setEnabled(false);
                        showSetpointDialog(thermostatAction, thermostatItem, heatValueItem, coolValueItem);
                    }
                    else
                    {
                        thermostatAction.getValueItemMap().get(2).setEnabled(false);
                        thermostatAction.getValueItemMap().get(3).setEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Works out the mode to pass, -1 when no mode is ticked, lets ActionsUtils adjust the
         * stored setpoints for it, and opens the setpoint dialog with request code 3. When both
         * setpoints are disabled the dialog starts from the thermostat's preset setpoints for the
         * action set's preset type instead of the stored values.
         */
        private void showSetpointDialog(ActionThermostat thermostatAction, ThermostatItem
                thermostatItem, ThermostatActionValueItem heatValueItem,
                                        ThermostatActionValueItem coolValueItem)
        {
            int currentMode = -1;
            if (thermostatAction.getValueItemMap().get(1).isEnabled())
            {
                currentMode = thermostatAction.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            }

            ActionsUtils.ensureValidTempValues(heatValueItem, coolValueItem, thermostatItem, currentMode);

            double heatDisplay = heatValueItem.getValues().get(0);
            double coolDisplay = coolValueItem.getValues().get(0);

            // Preset types 1, 2 and 3 each pick the matching entry of the heat and cool preset
            // maps; any other preset type keeps the stored values.
            if (!heatValueItem.isEnabled() && !coolValueItem.isEnabled())
            {
                // Start from the preset setpoints of the action set's preset type
                switch (mActionSet.getThermostatPresetType())
                {
                    case 1:
                        heatDisplay =
                                thermostatItem.getHeatPresetSetpointMap().get(1);
                        coolDisplay =
                                thermostatItem.getCoolPresetSetpointMap().get(1);
                        break;
                    case 2:
                        heatDisplay =
                                thermostatItem.getHeatPresetSetpointMap().get(2);
                        coolDisplay = thermostatItem.getCoolPresetSetpointMap().get(2);
                        break;
                    case 3:
                        heatDisplay =
                                thermostatItem.getHeatPresetSetpointMap().get(3);
                        coolDisplay =
                                thermostatItem.getCoolPresetSetpointMap().get(3);
                        break;
                }
            }

            // The dialog gets the action set's preset type, name and type along with the mode, and
            // the code 3 branch reads the mode and both setpoints back from its extra args.
            showFragmentDialog(ActionsThermostatSetpointDialog.newInstance(ScenesEditDeviceFragment.this,
                    3,
                    mActionSet.getThermostatPresetType(), mActionSet.getActionSetName(), currentMode,
                    mActionSet.getActionSetType(), heatDisplay, coolDisplay, thermostatItem
            ));
        }


        /**
         * Draws the mode row from the key 1 value item and wires its tap and checkbox. Binding a
         * ticked mode also calls updateUiForMode, which can rewrite the action's other value
         * items, so this row's state shapes what the rest of the card stores.
         */
        private void initModeLayout(ThermostatsViewHolder holder, final
        ActionThermostat thermostatAction, final ThermostatItem thermostatItem)
        {
            final ThermostatActionValueItem modeValueItem = thermostatAction.getValueItemMap().get(1);

            if (modeValueItem.isEnabled())
            {
                holder.mModeCheckbox.setChecked(true);

                holder.mModeImage.setVisibility(View.VISIBLE);
                holder.mModeText.setVisibility(View.VISIBLE);

                // Handle mode changes ie: setFanLayout, setRts, setTemperatureLayout
                switch (modeValueItem.getValuesAsIntegers().get(0))
                {
                    case 0: // Off
                        holder.mModeImage.setImageResource(R.drawable.icn_power);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.card_text_color));

                        holder.mModeText.setText(R.string.off);
                        holder.mModeText.setTextColor(getColor(R.color.card_text_color));

                        // Each mode case sets its own glyph and colour and then applies the same
                        // mode rules through updateUiForMode.
                        updateUiForMode(holder, thermostatAction, modeValueItem.getValuesAsIntegers().get(0));
                        break;
                    case 1: // Heat
                        holder.mModeImage.setImageResource(R.drawable.icn_heat);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.thermostat_heat));

                        holder.mModeText.setText(R.string.heat);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_heat));

                        updateUiForMode(holder, thermostatAction, modeValueItem.getValuesAsIntegers().get(0));
                        break;
                    case 2: // Cool
                        holder.mModeImage.setImageResource(R.drawable.icn_cool);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.thermostat_cool));

                        holder.mModeText.setText(R.string.cool);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_cool));

                        updateUiForMode(holder, thermostatAction, modeValueItem.getValuesAsIntegers().get(0));
                        break;
                    case 3: // Auto
                        holder.mModeImage.setImageResource(R.drawable.icn_auto_c);
                        holder.mModeText.setText(R.string.auto);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_auto));

                        updateUiForMode(holder, thermostatAction, modeValueItem.getValuesAsIntegers().get(0));
                        break;
                    case 4: // Emergency heat
                        holder.mModeImage.setImageResource(R.drawable.icn_heat_emergency);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.thermostat_heat));

                        holder.mModeText.setText(R.string.emer);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_heat));

                        updateUiForMode(holder, thermostatAction, modeValueItem.getValuesAsIntegers().get(0));
                        break;
                }
            }
            else
            {
                holder.mModeCheckbox.setChecked(false);

                holder.mModeImage.setVisibility(View.GONE);
                holder.mModeText.setVisibility(View.GONE);
            }

            // Tapping the row reopens the mode dialog with the stored mode preselected; the result
            // arrives under request code 1.
            holder.mModeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    displayModeDialog(thermostatAction, thermostatItem);
                }
            });

            holder.mModeCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    boolean modeChecked = holder.mModeCheckbox.isChecked();
                    if (modeChecked)
                    {
                        thermostatAction.getValueItemMap().get(1).setEnabled(false);// Stays disabled unless a mode is chosen in the dialog
                        displayModeDialog(thermostatAction, thermostatItem);
                    }
                    else
                    {
                        thermostatAction.getValueItemMap().get(1).setEnabled(false);
                        updateUiForModeOn(holder);// Re-enable the other options while no mode is set

                        // Keep both setpoints enabled if either one is enabled
                        ThermostatActionValueItem heatValueItem = thermostatAction.getValueItemMap().get(2);
                        ThermostatActionValueItem coolValueItem = thermostatAction.getValueItemMap().get(3);
                        if (heatValueItem.isEnabled() || coolValueItem.isEnabled())
                        {
                            heatValueItem.setEnabled(true);
                            coolValueItem.setEnabled(true);
                        }
                        // Mode -1 adjusts the setpoints for no mode, the same value
                        // showSetpointDialog passes when no mode is ticked.
                        ActionsUtils.ensureValidTempValues(heatValueItem, coolValueItem, thermostatItem, -1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Builds the single-choice list through ThermostatUtils, preselects the stored mode, and
         * tags the dialog with the thermostat id so the code 1 branch of onDialogFinished can find
         * the action.
         */
        private void displayModeDialog(ActionThermostat thermostatAction, ThermostatItem thermostatItem)
        {
            ArrayList<Integer> thermostatModeList = ThermostatUtils.getModeList(thermostatItem);
            ArrayList<String> thermostatModeStringList = ThermostatUtils.getModeDisplayList(thermostatItem, getResources());
            // -1 when the stored mode is not in the list.
            int selectedItemIndex = getSelectedModeIndexFromList(thermostatAction, thermostatModeList);

            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_THERMOSTAT_ID, thermostatAction.getDeviceId());

            AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(
                    ScenesEditDeviceFragment.this,
                    1);
            builder.title(R.string.scenes_thermostat_change_mode);
            builder.singleChoiceItems(thermostatModeStringList);
            builder.setSelectedSingleChoiceItem(selectedItemIndex);
            builder.positiveButton(R.string.select);
            builder.negativeButton(R.string.cancel);
            builder.extraArgs(bundle);
            showFragmentDialog(builder.build());
        }

        // Change UI for all options after you choose mode
        private void updateUiForModeOn(ThermostatsViewHolder holder)
        {
            // Only the views' enabled flags change here, not the action's value items.
            holder.mScheduleLayout.setEnabled(true);
            holder.mScheduleCheckbox.setEnabled(true);
            holder.mTemperatureLayout.setEnabled(true);
            holder.mTemperatureCheckbox.setEnabled(true);
            holder.mRtsCheckbox.setEnabled(true);
            holder.mRtsLayout.setEnabled(true);
        }

        // Off disables schedule, setpoints and RTS; heat modes clear the cool RTS and cool mode clears the heat RTS
        private void updateUiForMode(ThermostatsViewHolder holder, ActionThermostat
                thermostatAction, int uiMode)
        {
            switch (uiMode)
            {
                case 0: // Off
                    thermostatAction.getValueItemMap().get(5).setEnabled(false);
                    thermostatAction.getValueItemMap().get(3).setEnabled(false);
                    thermostatAction.getValueItemMap().get(2).setEnabled(false);
                    thermostatAction.getValueItemMap().get(6).setValues(new ArrayList<Double>());
                    thermostatAction.getValueItemMap().get(7).setValues(new ArrayList<Double>());
                    thermostatAction.getValueItemMap().get(6).setEnabled(false);
                    thermostatAction.getValueItemMap().get(7).setEnabled(false);
                    // Clearing both RTS lists frees those sensors, so the used set is rebuilt
                    // right away.
                    initUsedRts();

                    holder.mScheduleLayout.setEnabled(false);
                    holder.mScheduleCheckbox.setEnabled(false);
                    holder.mTemperatureLayout.setEnabled(false);
                    holder.mTemperatureCheckbox.setEnabled(false);
                    holder.mRtsCheckbox.setEnabled(false);
                    holder.mRtsLayout.setEnabled(false);

                    break;
                case 1: // Heat
                case 4: // Emergency heat
                    // Heat modes empty the cool sensor list but leave its enabled flag;
                    // initRtsLayout then shows only the heat count for these modes.
                    thermostatAction.getValueItemMap().get(7).setValues(new ArrayList<Double>());
                    initUsedRts();
                    updateUiForModeOn(holder);
                    break;
                case 2: // Cool
                    thermostatAction.getValueItemMap().get(6).setValues(new ArrayList<Double>());
                    initUsedRts();
                    updateUiForModeOn(holder);
                    break;
                default:
                    updateUiForModeOn(holder);
                    break;
            }
        }

        /**
         * Shown only when the thermostat supports schedules and the user may change basic
         * schedules; otherwise the row is hidden and not wired. Stored values 0, 1 and 2 draw Off,
         * basic (or plain On without the smart schedules permission) and smart, matching the
         * indices of getScheduleModesList.
         */
        private void initScheduleLayout(final ThermostatsViewHolder holder, final
        ActionThermostat thermostatAction, final ThermostatItem thermostatItem)
        {
            boolean showSchedules = thermostatItem.getSupportsSchedules() && hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
            if (showSchedules)
            {
                holder.mScheduleLayout.setVisibility(View.VISIBLE);
                final ThermostatActionValueItem scheduleValueItem = thermostatAction.getValueItemMap().get(5);

                if (scheduleValueItem.isEnabled())
                {
                    holder.mScheduleCheckbox.setChecked(true);

                    holder.mScheduleText.setVisibility(View.VISIBLE);
                    holder.mScheduleImage.setVisibility(View.VISIBLE);

                    int scheduleSelection = scheduleValueItem.getValuesAsIntegers().get(0);
                    switch (scheduleSelection)
                    {
                        case 1: // Basic schedule
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule);
                            setGlyphTintColor(holder.mScheduleImage, getColor(R.color.card_text_color));

                            holder.mScheduleImage.setAlpha(1.0f);

                            if (hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES))
                            {
                                holder.mScheduleText.setText(R.string.basic_schedules);
                            }
                            else // Just ON
                            {
                                holder.mScheduleText.setText(R.string.on);
                            }
                            break;
                        case 2: // Smart schedule
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule_smart);
                            setGlyphTintColor(holder.mScheduleImage, getColor(R.color.smart_schedule));

                            holder.mScheduleImage.setAlpha(1.0f);

                            holder.mScheduleText.setText(R.string.smart_schedules);

                            break;
                        case 0: // Off
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule);
                            setGlyphTintColor(holder.mScheduleImage, getColor(R.color.card_text_color));

                            holder.mScheduleImage.setAlpha(0.5f);

                            holder.mScheduleText.setText(R.string.off);
                            break;
                    }
                }
                else
                {
                    holder.mScheduleCheckbox.setChecked(false);

                    holder.mScheduleText.setVisibility(View.GONE);
                    holder.mScheduleImage.setVisibility(View.GONE);
                }

                holder.mScheduleLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        displaySchedulesDialog(thermostatAction, thermostatItem);
                    }
                });

                holder.mScheduleCheckbox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        boolean scheduleChecked = holder.mScheduleCheckbox.isChecked();
                        if (scheduleChecked)
                        {
                            // Disabled before the dialog opens, so if no item is chosen the
                            // refresh after the dialog draws the row unticked; the code 2 branch
                            // enables it when an item is chosen.
                            thermostatAction.getValueItemMap().get(5).setEnabled(false);
                            displaySchedulesDialog(thermostatAction, thermostatItem);
                        }
                        else
                        {
                            thermostatAction.getValueItemMap().get(5).setEnabled(false);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            else
            {
                holder.mScheduleLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The fan row is hidden when the thermostat has no fan mode support, though its listeners
         * are still set. When ticked, the stored mode and duration are matched against the
         * supported list to choose the label and icon.
         */
        private void initFanLayout(final ThermostatsViewHolder holder, final
        ActionThermostat thermostatAction, final ThermostatItem thermostatItem)
        {
            final ThermostatActionValueItem fanValueItem = thermostatAction.getValueItemMap().get(4);

            if (!thermostatItem.getSupportsFanMode())
            {
                holder.mFanModeLayout.setVisibility(View.GONE);
            }
            else
            {
                if (fanValueItem.isEnabled())
                {
                    holder.mFanModeCheckbox.setChecked(true);

                    Integer fanStatus = fanValueItem.getValuesAsIntegers().get(0);
                    Integer fanDuration = fanValueItem.getValuesAsIntegers().get(1);

                    // Both mode and duration must match; the first matching entry sets the text
                    // through ThermostatUtils, and modes 0 and 1 pick the fan-off and fan-on
                    // icons.
                    for (FanMode mode : thermostatItem.getSupportedFanModeAndDurationList())
                    {
                        if (mode.getMode() == fanStatus && mode.getDuration() == fanDuration)
                        {
                            holder.mFanModeImage.setVisibility(View.VISIBLE);
                            holder.mFanModeText.setVisibility(View.VISIBLE);

                            holder.mFanModeText.setText(ThermostatUtils.getFanModeText(mode.getMode(), mode.getDuration(), getResources()));

                            if (mode.getMode() == 0)
                            {
                                holder.mFanModeImage.setImageResource(R.drawable.icn_fan_off);
                            }
                            else if (mode.getMode() == 1)
                            {
                                holder.mFanModeImage.setImageResource(R.drawable.icn_fan_on);
                            }

                            break;
                        }
                    }
                }
                else
                {
                    holder.mFanModeCheckbox.setChecked(false);

                    holder.mFanModeImage.setVisibility(View.GONE);
                    holder.mFanModeText.setVisibility(View.GONE);
                }
            }

            holder.mFanModeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    displayFanDialog(thermostatAction, thermostatItem, fanValueItem);
                }
            });

            holder.mFanModeCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    boolean fanChecked = holder.mFanModeCheckbox.isChecked();
                    if (fanChecked)
                    {
                        // Same pattern as the other rows: disabled first and enabled only when the
                        // code 4 branch receives a chosen item.
                        thermostatAction.getValueItemMap().get(4).setEnabled(false);
                        displayFanDialog(thermostatAction, thermostatItem, fanValueItem);
                    }
                    else
                    {
                        thermostatAction.getValueItemMap().get(4).setEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * The sensor row appears only when the thermostat supports remote sensor pairing, the user
         * may use remote sensors and the cached thermostat list has at least one remote sensor. It
         * shows how many sensor ids each RTS item holds: only heat in modes 1 and 4, only cool in
         * mode 2, and both for other modes or when no mode is ticked.
         */
        private void initRtsLayout(final ThermostatsViewHolder holder, final
        ActionThermostat thermostatAction, final ThermostatItem thermostatItem)
        {
            final ThermostatActionValueItem heatRtsItem = thermostatAction.getValueItemMap().get(6);
            final ThermostatActionValueItem coolRtsItem = thermostatAction.getValueItemMap().get(7);
            boolean hasPairedSensors = getCachedResponse(GetThermostatsListResponse.class).getRemoteTemperatureSensorsList().size() > 0;
            boolean showRemoteSensor = thermostatItem.supportsRemoteTempSensorPairing() && hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS);

            if (showRemoteSensor && hasPairedSensors)
            {
                holder.mRtsLayout.setVisibility(View.VISIBLE);
                if (!heatRtsItem.isEnabled() && !coolRtsItem.isEnabled())
                {
                    holder.mRtsCheckbox.setChecked(false);

                    holder.mRtsHeatImage.setVisibility(View.GONE);
                    holder.mRtsHeatText.setVisibility(View.GONE);
                    holder.mRtsCoolImage.setVisibility(View.GONE);
                    holder.mRtsCoolText.setVisibility(View.GONE);
                }
                else
                {
                    holder.mRtsCheckbox.setChecked(true);

                    if (thermostatAction.getValueItemMap().get(1).isEnabled())
                    {
                        int uiMode = thermostatAction.getValueItemMap().get(1).getValuesAsIntegers().get(0);
                        switch (uiMode)
                        {
                            case 2: // Cool
                            {
                                holder.mRtsHeatImage.setVisibility(View.GONE);
                                holder.mRtsHeatText.setVisibility(View.GONE);
                                holder.mRtsCoolImage.setVisibility(View.VISIBLE);
                                holder.mRtsCoolText.setVisibility(View.VISIBLE);

                                holder.mRtsCoolImage.setImageResource(R.drawable.icn_remote_temperature);
                                setGlyphTintColor(holder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                                holder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                                // The count is the number of stored sensor ids, not their values.
                                // Example: a cool item holding [3, 8] shows 2.
                                holder.mRtsCoolText.setText(String.valueOf(coolRtsItem.getValues().size()));
                                break;
                            }
                            case 1: // Heat
                            case 4: // Emergency heat
                            {
                                holder.mRtsHeatImage.setVisibility(View.VISIBLE);
                                holder.mRtsHeatText.setVisibility(View.VISIBLE);
                                holder.mRtsCoolImage.setVisibility(View.GONE);
                                holder.mRtsCoolText.setVisibility(View.GONE);

                                holder.mRtsHeatImage.setImageResource(R.drawable.icn_remote_temperature);
                                setGlyphTintColor(holder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                                holder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));
                                holder.mRtsHeatText.setText(String.valueOf(heatRtsItem.getValues().size()));
                                break;
                            }
                            default:
                            {
                                holder.mRtsHeatImage.setVisibility(View.VISIBLE);
                                holder.mRtsHeatText.setVisibility(View.VISIBLE);
                                holder.mRtsCoolImage.setVisibility(View.VISIBLE);
                                holder.mRtsCoolText.setVisibility(View.VISIBLE);

                                holder.mRtsHeatImage.setImageResource(R.drawable.icn_heat);
                                setGlyphTintColor(holder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                                holder.mRtsHeatText.setText(String.valueOf(heatRtsItem.getValues().size()));

                                holder.mRtsCoolImage.setImageResource(R.drawable.icn_cool);
                                holder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));
                                setGlyphTintColor(holder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                                holder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                                holder.mRtsCoolText.setText(String.valueOf(coolRtsItem.getValues().size()));
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Default to heat and cool
                        holder.mRtsHeatImage.setVisibility(View.VISIBLE);
                        holder.mRtsHeatText.setVisibility(View.VISIBLE);
                        holder.mRtsCoolImage.setVisibility(View.VISIBLE);
                        holder.mRtsCoolText.setVisibility(View.VISIBLE);

                        holder.mRtsHeatImage.setImageResource(R.drawable.icn_heat);
                        setGlyphTintColor(holder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                        holder.mRtsHeatText.setText(String.valueOf(heatRtsItem.getValues().size()));
                        holder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));

                        holder.mRtsCoolImage.setImageResource(R.drawable.icn_cool);
                        setGlyphTintColor(holder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                        holder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                        holder.mRtsCoolText.setText(String.valueOf(coolRtsItem.getValues().size()));
                    }
                }

                holder.mRtsLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        displayRtsDialog(thermostatAction, thermostatItem, heatRtsItem, coolRtsItem);
                    }
                });

                holder.mRtsCheckbox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (holder.mRtsCheckbox.isChecked())
                        {
                            // Stays disabled unless RTS devices are chosen in the dialog
                            coolRtsItem.setEnabled(false);
                            heatRtsItem.setEnabled(false);
                            // The items are disabled before the dialog so this thermostat's own
                            // sensors are left out of the used set handed to it; the code 5 branch
                            // enables them again when sensors are chosen.
                            initUsedRts();

                            displayRtsDialog(thermostatAction, thermostatItem, heatRtsItem, coolRtsItem);
                        }
                        else
                        {
                            coolRtsItem.setEnabled(false);
                            heatRtsItem.setEnabled(false);
                            // Unticking also empties both lists, unlike the other rows, which keep
                            // their values when unticked.
                            heatRtsItem.setValues(new ArrayList<Double>());
                            coolRtsItem.setValues(new ArrayList<Double>());
                            initUsedRts();

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            else
            {
                holder.mRtsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Opens the sensor dialog with request code 5, passing the current mode (-1 if none), the
         * sensors to preselect and the used-sensor set. When both RTS items are disabled the
         * preselection comes from the thermostat's preset sensor maps for preset types 1 to 3;
         * other preset types keep the stored lists.
         */
        private void displayRtsDialog(final ActionThermostat thermostatAction, final ThermostatItem thermostatItem,
                                      ThermostatActionValueItem heatRtsItem, ThermostatActionValueItem coolRtsItem)
        {
            int currentMode = -1;
            if (thermostatAction.getValueItemMap().get(1).isEnabled())
            {
                currentMode = thermostatAction.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            }

            ArrayList<Integer> appliedHeatRtsDevices = heatRtsItem.getValuesAsIntegers();
            ArrayList<Integer> appliedCoolRtsDevices = coolRtsItem.getValuesAsIntegers();
            // When no RTS item is enabled, use the preset RTS devices of the action set's preset type
            if (!heatRtsItem.isEnabled() && !coolRtsItem.isEnabled())
            {
                switch (mActionSet.getThermostatPresetType())
                {
                    case 1:
                        appliedHeatRtsDevices = thermostatItem.getHeatPresetRtsMap().get(1);
                        appliedCoolRtsDevices = thermostatItem.getCoolPresetRtsMap().get(1);
                        break;
                    case 2:
                        appliedHeatRtsDevices = thermostatItem.getHeatPresetRtsMap().get(2);
                        appliedCoolRtsDevices = thermostatItem.getCoolPresetRtsMap().get(2);
                        break;
                    case 3:
                        appliedHeatRtsDevices = thermostatItem.getHeatPresetRtsMap().get(3);
                        appliedCoolRtsDevices = thermostatItem.getCoolPresetRtsMap().get(3);
                        break;
                }
            }

            // usedRts is copied into a new list, so later rebuilds of the set do not reach the
            // open dialog.
            showFragmentDialog(ActionsThermostatRtsDialog.newInstance(
                    ScenesEditDeviceFragment.this, 5,
                    mActionSet.getThermostatPresetType(), currentMode, thermostatItem,
                    appliedHeatRtsDevices, appliedCoolRtsDevices, new ArrayList<>(usedRts)
            ));
        }

        /**
         * Preselects the supported entry whose mode and duration equal the stored pair, or -1 when
         * none matches, and tags the dialog with the thermostat id. The code 4 branch reads the
         * same supported list by the chosen index, so both must keep the same order.
         */
        private void displayFanDialog(ActionThermostat thermostatAction, ThermostatItem
                thermostatItem, ThermostatActionValueItem fanValueItem)
        {
            ArrayList<String> fanModeStringList =
                    ThermostatUtils.getFanModeAsDisplayString(thermostatItem.getSupportedFanModeAndDurationList(),
                            getResources());

            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_THERMOSTAT_ID, thermostatItem.getId());

            int selectedItemIndex = -1;
            for (int i = 0; i < thermostatItem.getSupportedFanModeAndDurationList().size(); i++)
            {
                if (thermostatItem.getSupportedFanModeAndDurationList().get(i).getMode() ==
                        fanValueItem.getValuesAsIntegers().get(0)
                        &&
                        thermostatItem.getSupportedFanModeAndDurationList().get(i).getDuration() ==
                                fanValueItem.getValuesAsIntegers().get(1)
                        )
                {
                    selectedItemIndex = i;
                    break;
                }
            }

            AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(
                    ScenesEditDeviceFragment.this,
                    4);
            builder.singleChoiceItems(fanModeStringList);
            builder.setSelectedSingleChoiceItem(selectedItemIndex);
            builder.title(R.string.scenes_thermostat_set_fan);
            builder.positiveButton(R.string.select);
            builder.negativeButton(R.string.cancel);
            builder.extraArgs(bundle);
            showFragmentDialog(builder.build());
        }

        private void displaySchedulesDialog(ActionThermostat thermostatAction, ThermostatItem
                thermostatItem)
        {
            ArrayList<String> scheduleModes = getScheduleModesList();

            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_THERMOSTAT_ID, thermostatItem.getId());

            // The stored schedule value is used directly as the preselected index, the reverse of
            // how the code 2 branch stores the chosen index as the value.
            int selectedItemIndex = thermostatAction.getValueItemMap().get(5).getValuesAsIntegers().get(0);

            AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(
                    ScenesEditDeviceFragment.this,
                    2);
            builder.title(R.string.scenes_thermostat_schedule);
            builder.singleChoiceItems(scheduleModes);
            builder.setSelectedSingleChoiceItem(selectedItemIndex);
            builder.positiveButton(R.string.select);
            builder.negativeButton(R.string.cancel);
            builder.extraArgs(bundle);
            showFragmentDialog(builder.build());
        }

        /**
         * Produces two or three entries: Off, then either basic and smart schedules or a single
         * On. Index i here equals stored schedule value i.
         */
        private ArrayList<String> getScheduleModesList()
        {
            ArrayList<String> scheduleModeList = new ArrayList<>();
            scheduleModeList.add(getString(R.string.off));

            // Only users with the smart schedules permission can view these options
            if (hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES))
            {
                scheduleModeList.add(getString(R.string.basic_schedules));
                scheduleModeList.add(getString(R.string.smart_schedules));
            }
            else
            {
                scheduleModeList.add(getString(R.string.on));
            }

            return scheduleModeList;
        }

        /**
         * Returns the position of the stored mode in the list, or -1. The mode is read even when
         * the mode item is disabled, so an unticked row still preselects its last value.
         */
        private int getSelectedModeIndexFromList(ActionThermostat thermostatAction,
                                                 ArrayList<Integer> modeList)
        {
            int modeValue = (Integer) thermostatAction.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            for (int i = 0; i < modeList.size(); i++)
            {
                if (modeList.get(i) == modeValue)
                {
                    return i;
                }
            }
            return -1;
        }


        @Override
        public int getItemCount()
        {
            return mmThermostatActionItems.size();
        }

        /**
         * Holds the five rows of a thermostat card; each row's checkbox, image and texts are
         * looked up inside that row's own layout.
         */
        public class ThermostatsViewHolder extends RecyclerView.ViewHolder
        {
            // The ViewHolder for thermostats
            public TextView mThermostatNameText;//Thermostat Name
            public RelativeLayout mTemperatureLayout;
            public RelativeLayout mModeLayout;
            public RelativeLayout mScheduleLayout;
            public RelativeLayout mFanModeLayout;
            public RelativeLayout mRtsLayout;
            public CheckBox mTemperatureCheckbox;
            public CheckBox mModeCheckbox;
            public ImageView mModeImage;
            public TextView mModeText;
            public CheckBox mScheduleCheckbox;
            public ImageView mScheduleImage;
            public TextView mScheduleText;
            public TextView mTemperatureLowText;
            public TextView mTemperatureHighText;
            public TextView mTemperatureDashText;
            public ImageView mTemperatureLowImage;
            public ImageView mTemperatureHighImage;
            public CheckBox mFanModeCheckbox;
            public ImageView mFanModeImage;
            public TextView mFanModeText;
            public CheckBox mRtsCheckbox;
            public ImageView mRtsHeatImage;
            public TextView mRtsHeatText;
            public ImageView mRtsCoolImage;
            public TextView mRtsCoolText;

            public ThermostatsViewHolder(View layout)
            {
                super(layout);

                // Find the layouts
                mThermostatNameText = (TextView) layout.findViewById(R.id.thermostat_name);
                mTemperatureLayout = (RelativeLayout) layout.findViewById(R.id.temperature_layout);
                mModeLayout = (RelativeLayout) layout.findViewById(R.id.mode_layout);
                mScheduleLayout = (RelativeLayout) layout.findViewById(R.id.schedule_layout);
                mFanModeLayout = (RelativeLayout) layout.findViewById(R.id.fan_layout);
                mRtsLayout = (RelativeLayout) layout.findViewById(R.id.rts_layout);

                // Find the check boxes, images and texts of each option
                mTemperatureCheckbox = (CheckBox) mTemperatureLayout.findViewById(R.id.temperature_checkbox);
                mModeCheckbox = (CheckBox) mModeLayout.findViewById(R.id.mode_checkbox);
                mModeImage = (ImageView) mModeLayout.findViewById(R.id.mode_image);
                mModeText = (TextView) mModeLayout.findViewById(R.id.mode_text);
                mScheduleCheckbox = (CheckBox) mScheduleLayout.findViewById(R.id.schedule_checkbox);
                mScheduleImage = (ImageView) mScheduleLayout.findViewById(R.id.schedule_image);
                mScheduleText = (TextView) mScheduleLayout.findViewById(R.id.schedule_text);
                mTemperatureLowText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_low_text);
                mTemperatureHighText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_high_text);
                mTemperatureDashText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_dash);
                mTemperatureLowImage = (ImageView) mTemperatureLayout.findViewById(R.id.low_glyph);
                mTemperatureHighImage = (ImageView) mTemperatureLayout.findViewById(R.id.high_glyph);
                mFanModeCheckbox = (CheckBox) mFanModeLayout.findViewById(R.id.fan_checkbox);
                mFanModeImage = (ImageView) mFanModeLayout.findViewById(R.id.fan_image);
                mFanModeText = (TextView) mFanModeLayout.findViewById(R.id.fan_text);
                mRtsCheckbox = (CheckBox) mRtsLayout.findViewById(R.id.rts_checkbox);
                mRtsHeatImage = (ImageView) mRtsLayout.findViewById(R.id.rts_heat_image);
                mRtsHeatText = (TextView) mRtsLayout.findViewById(R.id.rts_heat_text);
                mRtsCoolImage = (ImageView) mRtsLayout.findViewById(R.id.rts_cool_image);
                mRtsCoolText = (TextView) mRtsLayout.findViewById(R.id.rts_cool_text);
            }
        }

    }

    /**
     * Edit adapter for lights, treating status 3 as on. Dimmable lights get a seek bar that writes
     * level and status together, and colour-capable lights get a badge that hands a copy of the
     * light to LightManager and opens LightColorOptionsFragment. On the next bind of that light
     * the manager's level, colour and on state are copied back into the action and the manager is
     * cleared.
     */
    public class LightsDeviceAdapter extends ScenesEditDeviceAdapter<ActionLight>
    {
        public LightsDeviceAdapter(AlarmApplication app, HashMap<Integer, BaseAction> selectedDevices, ArrayList<ActionLight> allActions)
        {
            super(app, selectedDevices, allActions);
        }

        @Override
        public ScenesViewHolder createViewHolder(LinearLayout layout)
        {
            return new LightsViewHolder(layout);
        }

        /**
         * Stores the button's status, then keeps the light level consistent with it.
         */
        @Override
        protected void updateAction(int buttonIndex, ScenesViewHolder holder, int actionPosition)
        {
            ActionLight action = mItems.get(actionPosition);
            LightItem lightItem = getCachedResponse(GetLightsListResponse.class).getLightItemFromId(action.getDeviceId());

            int lightStatus = mHelper.getButtonDeviceStates()[buttonIndex];
            boolean isLightStatusOn = lightStatus == 3;
            action.setDesiredOpenCloseStatus(lightStatus);

            // Lights without dimming are either fully on or off
            if (!lightItem.supportsDimming())
            {
                // Example: pressing on for a non-dimmable light stores level 100; any other status
                // stores 0.
                action.setLightLevel(isLightStatusOn ? 100 : 0);
            }
            else
            {
                LightsViewHolder lightsViewHolder = (LightsViewHolder) holder;
                // If the device supports dimming, make sure a light set to on does not have a light level of 0
                if (isLightStatusOn && action.getLightLevel() == 0)
                {
                    // The seek bar is moved too so the view agrees with the stored level. A level
                    // above 0 is kept when turning on, and turning off leaves the level as it was.
                    action.setLightLevel(100);
                    lightsViewHolder.mmDimmer.setProgress(100);
                }

                LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), lightsViewHolder.mmDimmer, isLightStatusOn);
            }
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int actionPosition)
        {
            return mItems.get(actionPosition).getDesiredOpenCloseStatus() == mHelper.getButtonDeviceStates()[buttonIndex];
        }

        /**
         * Resets the badge, its click listener, both name texts and the dimmer, so a recycled card
         * cannot keep another light's badge or listener; binding sets them again only where the
         * light supports them.
         */
        @Override
        protected void clearRecycledViewUI(ScenesViewHolder recycledHolder)
        {
            super.clearRecycledViewUI(recycledHolder);

            LightsViewHolder holder = (LightsViewHolder)recycledHolder;
            holder.mmLightColorBadge.setVisibility(View.GONE);
            holder.mmLightGlyphFrame.setOnClickListener(null);

            // Clear the name texts and hide the dimmer
            holder.mmLightName.setText("");
            holder.mmLightNameCenter.setText("");
            holder.mmDimmer.setVisibility(View.INVISIBLE);
            holder.mmDimmerLabel.setVisibility(View.GONE);
        }

        /**
         * Binds one light card. When LightManager still holds the item for this light, the colour
         * screen's edits are copied into the action first, and that item then replaces the cached
         * one for the capability checks below.
         */
        @Override
        public void onBindScenesViewHolder(ScenesViewHolder viewHolder, int position)
        {
            final ActionLight action = mItems.get(position);
            super.initCard(viewHolder, action.getDeviceName(), position);

            final LightsViewHolder holder = (LightsViewHolder)viewHolder;

            LightItem lightItem = getCachedResponse(GetLightsListResponse.class).getLightItemFromId(action.getDeviceId());

            // Update the action from the singleton light manager item if it belongs to this light
            LightItem lightManagerItem = LightManager.getInstance().getLightItem();
            // The manager item is applied only when its light id matches this card's light.
            if (lightManagerItem != null && lightManagerItem.getLightId() == lightItem.getLightId())
            {
                int lightLevel = lightManagerItem.getLightLevel();
                action.setLightLevel(lightLevel);

                int colorFormat = lightManagerItem.getLightColorFormat();
                action.setLightColorFormat(colorFormat);

                // Format 3 stores the kelvin percentage as a decimal string and format 1 the hex
                // colour code; other formats leave the colour value as it was.
                switch (colorFormat)
                {
                    case 3:
                        action.setColorValue(String.valueOf(lightManagerItem.getKelvinPercentage()));
                        break;
                    case 1:
                        action.setColorValue(lightManagerItem.getHexStringColorCode());
                        break;
                }

                // If the action or the light manager item holds any state, take the on/off state from the light manager item
                if (action.getDesiredOpenCloseStatus() != 0 || lightLevel > 0 || colorFormat != 0)
                {
                    // The manager's on state wins: on stores status 3 and presses button 1, off
                    // stores 2 and presses button 0. Example: a light set to level 40 and on in
                    // the colour screen ends with status 3 and button 1 selected.
                    int desiredStatus = lightManagerItem.getLightOnState() ? 3 : 2;
                    action.setDesiredOpenCloseStatus(desiredStatus);
                    selectButtonAtIndex(desiredStatus == 2 ? 0 : 1, holder, -1);
                }
                // Clean up our state in the light manager singleton at this point
                lightItem = lightManagerItem;
                // Cleared right after use so later binds do not apply the same edits again.
                LightManager.clear();
            }

            if (lightItem.supportsColorControl())
            {
                showColorBadge(holder, lightItem, action);
            }

            // Display a dimmer seekbar if the light should show one
            if (lightItem.shouldShowDimmerIfSupported())
            {
                // Dimmable lights show the seek bar with the name above it; others show only a
                // centred name.
                setupDimmingView(holder, action);
            }
            else
            {
                setupView(holder, lightItem, action);
            }
        }

        /**
         * After the base selection the seek bar is tinted as on for any button but the first; the
         * dimming code passes 0 for off and 1 for on.
         */
        @Override
        protected void selectButtonAtIndex(int buttonIndex, ScenesViewHolder holder, int position)
        {
            super.selectButtonAtIndex(buttonIndex, holder, position);
            LightsViewHolder lightsViewHolder = (LightsViewHolder) holder;

            // Tint the seekbar to selected state if user selects selects on, if not ensure the seekbar is tinted to appear off
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), lightsViewHolder.mmDimmer, buttonIndex != 0);
        }

        /**
         * Sets the seek bar from the stored level and tints it by whether that level is non-zero.
         * The label follows the thumb while dragging, but the action changes only when the drag
         * ends.
         */
        protected void setupDimmingView(final LightsViewHolder holder, final ActionLight action)
        {
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), holder.mmDimmer, action.getLightLevel() != 0);

            holder.mmLightNameCenter.setVisibility(View.GONE);
            holder.mmLightName.setVisibility(View.VISIBLE);
            holder.mmDimmerLabel.setVisibility(View.VISIBLE);
            holder.mmDimmer.setVisibility(View.VISIBLE);

            holder.mmLightName.setText(action.getDeviceName());
            holder.mmDimmer.setProgress(action.getLightLevel());
            holder.mmDimmerLabel.setText(String.format(getResources().getString(R.string.seekbar_label), holder.mmDimmer.getProgress()));
            holder.mmDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    holder.mmDimmerLabel.setText(String.format(getResources().getString(R.string.seekbar_label), progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Releasing at 0 stores status 2 and presses button 0; any other level stores
                    // status 3 and presses button 1. Example: releasing at 65 stores level 65 with
                    // status 3.
                    int newLevel = seekBar.getProgress();
                    action.setLightLevel(newLevel);
                    action.setDesiredOpenCloseStatus(newLevel == 0 ? 2 : 3);
                    selectButtonAtIndex(newLevel == 0 ? 0 : 1, holder, -1);
                }
            });
        }

        /**
         * Hides the dimmer views and shows only the centred name.
         */
        protected void setupView(final LightsViewHolder holder, final LightItem lightItem, final ActionLight action)
        {
            holder.mmLightNameCenter.setVisibility(View.VISIBLE);
            holder.mmLightName.setVisibility(View.INVISIBLE);
            holder.mmDimmerLabel.setVisibility(View.GONE);
            holder.mmDimmer.setVisibility(View.INVISIBLE);

            holder.mmLightNameCenter.setText(action.getDeviceName());
        }

        /**
         * Colours the badge from the action, then wires the glyph frame to open the colour options
         * screen.
         */
        private void showColorBadge(final LightsViewHolder holder, final LightItem lightItem, final ActionLight action)
        {
            LightsUtils.setBadgeColor(holder.mmLightColorBadge, action, getResources());

            // Clicking on the light badge opens the light color options for this light
            holder.mmLightGlyphFrame.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A deep copy is handed to LightManager so edits in the colour screen do not
                    // touch the cached light item.
                    LightItem updatedItem = ParcelableExtensionsKt.immediateDeepCopy(lightItem);

                    // Initialize light colors menu so that it can post changes to the correct kind of item
                    LightManager.getInstance().init(updatedItem);

                    // Copy the action's level, state and color to the item
                    updatedItem.setLightLevel(action.getLightLevel());
                    // The copy takes the action's level, on state (status 3), colour format and
                    // value, so the colour screen starts from the scene's settings rather than the
                    // light's live state. Format 3 parses the stored value as an integer kelvin
                    // percentage.
                    updatedItem.setLightOnState(action.getDesiredOpenCloseStatus() == 3);
                    updatedItem.setLightColorFormat(action.getLightColorFormat());
                    switch (action.getLightColorFormat())
                    {
                        case 3:
                            updatedItem.setKelvinPercentage(Integer.valueOf(action.getColorValue()));
                            break;
                        case 1:
                            updatedItem.setHexStringColorCode(action.getColorValue());
                            break;
                    }

                    // EXTRA_CAN_SEND_COMMAND is passed as false to the colour screen; its edits
                    // come back through LightManager when this card is next bound.
                    Bundle args = new Bundle();
                    args.putBoolean("EXTRA_CAN_SEND_COMMAND", false);
                    LightColorOptionsFragment fragment = new LightColorOptionsFragment();
                    fragment.setArguments(args);
                    startNewFragment(fragment, true);
                }
            });
        }

        /**
         * Light cards get no header from the base adapter; section headers come from the sectioned
         * wrapper instead.
         */
        @Override
        protected boolean hasHeader()
        {
            return false;
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper()
        {
            return new LightsAdapterHelper();
        }
    }
}
