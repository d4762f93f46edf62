/*
 * Supplies the water-specific parts of the shared open and close device screen: the requests that
 * list valves and send commands, the permission, the button adapter, the polling ids and the
 * texts. A button press with at least one valve selected opens a confirmation dialog. Its
 * arguments carry DESIRED_STATE, which is 3 to open or 2 to close, along with request code 8352.
 * sendOpenCloseCommand logs the action, lets the base class send it and speaks a confirmation.
 * Cached GetWaterListResponse data is turned back into the valve list.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.NoOpenCloseDeviceShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2;
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterValveButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable;
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.water.util.WaterViewUtils;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.OpenCloseWaterValvesRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

/**
 * The water screen the menu opens: the customer's water valves (and meters) with their state, and
 * open and close commands for the selected valves, on the shared open and close device screen.
 */
public class WaterV2Fragment extends OpenCloseDeviceFragmentV2<WaterMeterValvePresentable, WaterValveButtonsAdapter, NoOpenCloseDeviceShortcutDetails> {

    @Override
    protected WaterValveButtonsAdapter getButtonAdapter() {
        // The fragment itself is passed as the listener, and its onCommandControlInteraction
        // handles the presses. Write permission is looked up through getWritePermissionEnum.
        return new WaterValveButtonsAdapter(this.getContext(),
                this.mCommandButtonsWidget,
                this,
                this.hasWritePermission(getWritePermissionEnum()));
    }

    @Override
    protected PermissionEnum getWritePermissionEnum() {
        return PermissionEnum.WATER_V2_IN_APP;
    }

    @Override
    protected BaseTokenRequest getOpenCloseDeviceListRequest(int customerId) {
        return new GetWaterListRequest(customerId);
    }

    @Override
    protected BaseTokenRequest getSendOpenCloseDevicesRequest(int customerId, ArrayList<Integer> deviceIds, int desiredState) {
        // desiredState uses the same codes that onCommandControlInteraction stores: 3 for open and
        // 2 for close.
        return new OpenCloseWaterValvesRequest(customerId, deviceIds, desiredState, true);
    }

    @Override
    protected BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest request, ArrayList<Integer> deviceIds, int desiredState) {
        // The cast holds for requests built by getSendOpenCloseDevicesRequest. "Feature Screen" is
        // the same screen name sendOpenCloseCommand logs.
        return new OpenCloseWaterValvesRequestListener((OpenCloseWaterValvesRequest) request, getAlarmApplication(), deviceIds, desiredState, "Feature Screen");
    }

    @Override
    protected <T extends BaseResponse> boolean instanceOfResponseType(T response) {
        // Only a GetWaterListResponse counts as this screen's list response.
        return response instanceof GetWaterListResponse;
    }

    @Override
    protected ArrayList<WaterMeterValvePresentable> getCachedDevicePresentables() {
        GetWaterListResponse cachedResponse = getCachedResponse(GetWaterListResponse.class);

        // With nothing cached the result is null rather than an empty list, which keeps "no cache"
        // apart from "no devices".
        if (cachedResponse == null) {
            return null;
        }

        // The helper's result is copied into a new ArrayList to fit the return type. Every valve
        // presentable gets the same polling manager, write permission and icon resources.
        ArrayList<WaterMeterValvePresentable> presentables = new ArrayList<>(WaterViewUtils.getWaterMeterValvePresentables(
                cachedResponse.getWaterMeterValvesList(),
                new WaterStatusPresentable(null, 0, getContext()),
                getSelectedCustomerId(),
                getUberPollingManager(),
                hasWritePermission(),
                ItemResourceUtils.getWaterMeterValveResources(getContext())));
        // Runs on the rebuilt list before it is returned.
        checkForNoRemoteDevices(presentables);
        return presentables;
    }

    @Override
    public void onCommandControlInteraction(CommandButton commandButton) {
        Bundle commandConfirmationArgs = new Bundle();

        // With no valve selected, no dialog and no command follow; only a prompt to pick a valve
        // is shown.
        if (this.mBasicSingleMultiView.getSelectedDevicesIds().size() > 0) {
            // Position 0 opens and 1 closes, matching WaterValveButtonsAdapter. Any other position
            // does nothing.
            switch (commandButton.getControlPosition()) {
                case 0:
                    // 3 means open; sendOpenCloseCommand logs Valve_Open only for this value.
                    commandConfirmationArgs.putInt("DESIRED_STATE", 3);
                    this.showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.water_valve_dialog_confirmation_message_open),
                            commandConfirmationArgs,
                            getDialogRequestCode(),
                            R.string.water_valve_open,
                            R.string.cancel));
                    break;
                case 1:
                    // 2 means close.
                    commandConfirmationArgs.putInt("DESIRED_STATE", 2);
                    this.showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.water_valve_dialog_confirmation_message_close),
                            commandConfirmationArgs,
                            getDialogRequestCode(),
                            R.string.water_valve_close,
                            R.string.cancel));
                    break;
                default:
                    break;
            }
        } else {
            this.showGenericFragmentDialog(R.string.water_valve_you_must_select_one_valve);
        }
    }

    @Override
    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> deviceIds) {
        // For example, desiredState 3 logs Valve_Open and 2 logs Valve_Close. Any value other than
        // 3 is logged as a close, and the log happens before the command is sent.
        ADCAnalyticsUtilsActions.feature("Water", "Feature Screen", desiredState == 3 ? "Valve_Open" : "Valve_Close");
        super.sendOpenCloseCommand(desiredState, deviceIds);
        // Both texts are passed, and speakOpenClose picks one based on desiredState after the base
        // class has sent the command.
        speakOpenClose(desiredState, getString(R.string.water_valve_open_command_sent), getString(R.string.water_valve_close_command_sent));
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Updates from either the list request or the valve command request are relevant, matched
        // by canonical class name.
        return GetWaterListRequest.class.getCanonicalName().equals(requestName) ||
                OpenCloseWaterValvesRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getAlarmApplication().getUberPollingManager().getPollingWaterValveIds();
    }

    @Override
    protected boolean shouldHideDisabledButtons() {
        // Disabled buttons are hidden when mHasNoRemoteDevices is set, or whenever the base class
        // would hide them.
        return this.mHasNoRemoteDevices || super.shouldHideDisabledButtons();
    }

    @Override
    protected int getNoDeviceString() {
        return R.string.no_water_valves_found_message;
    }

    @Override
    protected int getDialogRequestCode() {
        // Every confirmation dialog built in onCommandControlInteraction uses this fixed code.
        return 8352;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_water;
    }
}
