/*
 * Shows a dialog that lets the user pick, for one thermostat, which temperature sources count for
 * heating and which for cooling: the thermostat itself plus each eligible RTS found in the cached
 * thermostat list response. newInstance packs everything into the fragment arguments;
 * onCreateDialog fills three ID sets from those arguments or from saved state, then builds one
 * checkbox row per source. The row checkboxes edit the heat and cool sets directly.
 * onSaveInstanceState writes both sets out so a recreated dialog keeps the picks, and
 * positiveButtonClicked publishes them through the "extra_args" bundle.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionsThermostatRtsDialog extends AlarmDialogFragmentNew {
    private ThermostatItem thermostatItem;
    private int mode;
    private int setpointType;
    /**
     * Heat and cool selections are HashSets, so an ID appears at most once and order is not kept;
     * the row listeners in addRow are the only code that changes them after setup.
     */
    private Set<Integer> heatRtsIds;
    private Set<Integer> coolRtsIds;
    /**
     * IDs already taken elsewhere; read only to decide which rows to hide, and rebuilt from the
     * arguments on every creation, so it is never saved.
     */
    private Set<Integer> usedRtsIds;

    /**
     * The ID lists may be null; initRtsIds treats both being null as "nothing chosen yet". A
     * non-zero setpoint, stored as SETPOINT_TYPE, later shows the warning text.
     */
    public static ActionsThermostatRtsDialog newInstance(DialogListener instance, int requestCode, int setpoint, int mode, ThermostatItem thermostatItem, ArrayList<Integer> heatRtsIds, ArrayList<Integer> coolRtsIds, ArrayList<Integer> usedRtsIds) {
        ActionsThermostatRtsDialog fragment = new ActionsThermostatRtsDialog();

        Bundle args = new Bundle();
        args.putParcelable("THERMOSTAT_ITEM", thermostatItem);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putInt("MODE", mode);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.select);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("SETPOINT_TYPE", setpoint);
        args.putString("tag", instance.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("title_resource_id", R.string.scenes_rts_dialog_title);
        args.putIntegerArrayList("HEAT_RTS_IDS", heatRtsIds);
        args.putIntegerArrayList("COOL_RTS_IDS", coolRtsIds);
        args.putIntegerArrayList("USED_RTS", usedRtsIds);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        heatRtsIds = new HashSet<>();
        coolRtsIds = new HashSet<>();
        usedRtsIds = new HashSet<>();
        Bundle args = getArguments();
        if (args != null) {
            thermostatItem = args.getParcelable("THERMOSTAT_ITEM");
            mode = args.getInt("MODE");
            setpointType = args.getInt("SETPOINT_TYPE");

            // Must run before getCustomView, because addRow reads all three sets to decide which
            // rows appear and which boxes start checked.
            initRtsIds(args, savedInstanceState);

            builder.customView(getCustomView(), true);

            initButtons(args, builder);
            setTitle(args, builder);
        }
        return builder.build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<Integer> myHeatRtsIds = new ArrayList<>();
        for (Integer rts : heatRtsIds) {
            myHeatRtsIds.add(rts);
        }

        ArrayList<Integer> myCoolRtsIds = new ArrayList<>();
        for (Integer rts : coolRtsIds) {
            myCoolRtsIds.add(rts);
        }

        outState.putIntegerArrayList("HEAT_RTS_IDS", myHeatRtsIds);
        outState.putIntegerArrayList("COOL_RTS_IDS", myCoolRtsIds);

        super.onSaveInstanceState(outState);
    }

    /**
     * On first creation, selections come from the arguments; if both lists are null, the
     * thermostat's own ID is selected for heat and cool. With heat [5] and cool null, heat becomes
     * {5} and cool stays empty, with no default. Saved state always stores both lists, even empty
     * ones, so an unchecked-everything choice survives recreation without falling back to the
     * default.
     */
    private void initRtsIds(Bundle args, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            ArrayList<Integer> args_heatRtsIds = args.getIntegerArrayList("HEAT_RTS_IDS");
            if (args_heatRtsIds != null) {
                for (Integer rts : args_heatRtsIds) {
                    heatRtsIds.add(rts);
                }
            }
            ArrayList<Integer> args_coolRtsIds = args.getIntegerArrayList("COOL_RTS_IDS");
            if (args_coolRtsIds != null) {
                for (Integer rts : args_coolRtsIds) {
                    coolRtsIds.add(rts);
                }
            }
            if (args_heatRtsIds == null && args_coolRtsIds == null) {
                // Needs thermostatItem to be non-null here, so the THERMOSTAT_ITEM argument is
                // required.
                heatRtsIds.add(thermostatItem.getId());
                coolRtsIds.add(thermostatItem.getId());
            }
        }
        else {
            ArrayList<Integer> savedInstance_heatRtsIds = savedInstanceState.getIntegerArrayList("HEAT_RTS_IDS");
            if (savedInstance_heatRtsIds != null) {
                for (Integer rts : savedInstance_heatRtsIds) {
                    heatRtsIds.add(rts);
                }
            }
            ArrayList<Integer> savedInstance_coolRtsIds = savedInstanceState.getIntegerArrayList("COOL_RTS_IDS");
            if (savedInstance_coolRtsIds != null) {
                for (Integer rts : savedInstance_coolRtsIds) {
                    coolRtsIds.add(rts);
                }
            }
        }
        // Store used RTS IDs no matter what
        ArrayList<Integer> args_usedRtsIds = args.getIntegerArrayList("USED_RTS");
        if (args_usedRtsIds != null) {
            for (Integer rts : args_usedRtsIds) {
                usedRtsIds.add(rts);
            }
        }
    }

    public View getCustomView() {
        View heatCoolView = LayoutInflater.from(getActivity()).inflate(R.layout.thermostat_actions_rts_dialog, null);

        // If nothing is cached, the response is null and only the thermostat's own row is added.
        GetThermostatsListResponse response = (GetThermostatsListResponse) AlarmMobile.getApplicationInstance().getCachedResponse(GetThermostatsListResponse.class);

        // 1 = heat only, 2 = cool only
        if (mode == 1) {
            heatCoolView.findViewById(R.id.cool_layout).setVisibility(View.GONE);
        }
        else if (mode == 2) {
            heatCoolView.findViewById(R.id.heat_layout).setVisibility(View.GONE);
        }

        LinearLayout rtsRowViewLayout = (LinearLayout) heatCoolView.findViewById(R.id.rts_row_layout);
        // The thermostat itself is always offered first, under its own name and ID.
        addRow(rtsRowViewLayout, thermostatItem.getThermostatName(), thermostatItem.getId());

        if (response != null) {
            List<Integer> rtsIdList = thermostatItem.getEligibleRemoteTemperatureSensorIdsList();
            for (Integer rtsId : rtsIdList) {
                RemoteTemperatureSensorItem rts = response.getRemoteTemperatureSensorsMap().get(rtsId);
                // Eligible IDs that have no entry in the cached sensor map are skipped silently.
                if (rts != null)
                    addRow(rtsRowViewLayout, rts.getDescription(), rts.getDeviceId());
            }
        }

        // Any setpoint type other than 0 reveals the warning.
        if (setpointType != 0) {
            View warningText = heatCoolView.findViewById(R.id.scenes_rts_warning);
            warningText.setVisibility(View.VISIBLE);
        }

        return heatCoolView;
    }

    private void addRow(ViewGroup rowViewLayout, String rtsDescription, final int id) {
        LayoutInflater inflater =  LayoutInflater.from(getActivity());

        // A row is shown when its ID is not used elsewhere, or when it is already selected in this
        // dialog. For example, ID 7 in the used set and in neither selection gets no row, while ID
        // 7 in both the used set and the heat set gets a row with heat checked.
        if (!usedRtsIds.contains(id) || heatRtsIds.contains(id) || coolRtsIds.contains(id)) {
            LinearLayout rtsRowView = (LinearLayout) inflater.inflate(R.layout.thermostat_actions_rts_row, rowViewLayout, false);

            TextView rtsDescriptionView = (TextView) rtsRowView.findViewById(R.id.rts_name);
            rtsDescriptionView.setText(rtsDescription);

            CheckBox heatCheckBox = (CheckBox) rtsRowView.findViewById(R.id.heat_checkbox);
            CheckBox coolCheckBox = (CheckBox) rtsRowView.findViewById(R.id.cool_checkbox);

            // Every row reuses the same checkbox IDs, so the view's automatic state restore is
            // turned off to keep it from overwriting the states taken from the sets.
            heatCheckBox.setSaveEnabled(false);
            coolCheckBox.setSaveEnabled(false);

            // Checked before the listeners are attached, so setting the initial state does not
            // call them.
            if (heatRtsIds.contains(id))
                heatCheckBox.setChecked(true);
            if (coolRtsIds.contains(id))
                coolCheckBox.setChecked(true);

            heatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The int is boxed for add and remove; a Set has no index-based remove, so
                    // remove(id) removes the value.
                    if (isChecked)
                        heatRtsIds.add(id);
                    else
                        heatRtsIds.remove(id);
                }
            });

            coolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        coolRtsIds.add(id);
                    else
                        coolRtsIds.remove(id);
                }
            });

            // Applies the same mode rule as the column headers, so each row only shows the
            // checkbox for the visible mode.
            if (mode == 1) {
                rtsRowView.findViewById(R.id.cool_layout).setVisibility(View.GONE);
            }
            else if (mode == 2) {
                rtsRowView.findViewById(R.id.heat_layout).setVisibility(View.GONE);
            }

            rowViewLayout.addView(rtsRowView);
        }
    }

    @Override
    protected void positiveButtonClicked() {
        // Existing extra_args are kept and extended, then stored back into the arguments, where
        // the results are read from once the dialog closes.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null)
            extraArgs = new Bundle();
        extraArgs.putInt("CURRENT_MODE", mode);
        extraArgs.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());
        // List order follows HashSet iteration, not the order in which the user checked the boxes.
        extraArgs.putIntegerArrayList("HEAT_RTS_IDS", setToIntegerArray(heatRtsIds));
        extraArgs.putIntegerArrayList("COOL_RTS_IDS", setToIntegerArray(coolRtsIds));
        getArguments().putBundle("extra_args", extraArgs);
    }

    /**
     * Copies a set into a new ArrayList because Bundle only accepts ArrayList for integer lists;
     * an empty set gives an empty list.
     */
    private ArrayList<Integer> setToIntegerArray(Set<Integer> set) {
        ArrayList<Integer> list = new ArrayList<>();
        for (Integer val : set) {
            list.add(val);
        }
        return list;
    }
}
