package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.garage.adapters.GarageButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

/**
 * Full-screen garage door list built on the open/close device screen. It supplies garage-specific
 * requests, listeners, strings and permission checks to the base class. Presentables are built
 * from the cached door list response. A command button opens a confirmation dialog carrying the
 * desired state under request code 8348, and the actual send goes through sendOpenCloseCommand,
 * which adds analytics and a spoken confirmation.
 */
public class GarageDoorsFragmentV2 extends OpenCloseDeviceFragmentV2<GaragePresentable, GarageButtonsAdapter, GarageDoorShortcutDetails> {

    public static GarageDoorsFragmentV2 newInstance(Bundle shortcutArgs){
        // The given bundle becomes the fragment arguments unchanged, so launcher shortcut details
        // reach the base class through them.
        GarageDoorsFragmentV2 garageDoorsFragmentV2 = new GarageDoorsFragmentV2();
        garageDoorsFragmentV2.setArguments(shortcutArgs);
        return garageDoorsFragmentV2;
    }


    @Override
    protected GarageButtonsAdapter getButtonAdapter(){
        // This fragment is passed as the button adapter's handler, so button presses come back to
        // onCommandControlInteraction.
        return new GarageButtonsAdapter(this.getContext(),
                this.mCommandButtonsWidget,
                this,
                this.hasWritePermission(getWritePermissionEnum()));
    }

    @Override
    protected PermissionEnum getWritePermissionEnum() {
        return PermissionEnum.GARAGE_DOORS;
    }

    @Override
    protected BaseTokenRequest getOpenCloseDeviceListRequest(int customerId) {
        return new GarageDoorsListRequest(customerId);
    }

    @Override
    protected BaseTokenRequest getSendOpenCloseDevicesRequest(int customerId, ArrayList<Integer> deviceIds, int desiredState) {
        // The final true matches the flag used by the dashboard card's open/close request.
        return new OpenCloseGarageDoorsRequest(customerId, deviceIds, desiredState, true);
    }

    @Override
    protected BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest request, ArrayList<Integer> deviceIds, int desiredState) {
        // "Feature Screen" tags the listener's source, in the same way the card uses "Dashboard".
        return new OpenCloseGarageDoorsRequestListener(request, getAlarmApplication(), deviceIds, desiredState, "Feature Screen");
    }

    @Override
    protected <T extends BaseResponse> boolean instanceOfResponseType(T response) {
        return response instanceof GetGarageDoorsListResponse;
    }

    @Override
    protected ArrayList<GaragePresentable> getCachedDevicePresentables() {
        // Returns null when no list is cached, which is separate from an empty list of doors.
        GetGarageDoorsListResponse cachedResponse = getCachedResponse(GetGarageDoorsListResponse.class);
        if(cachedResponse != null){
            ArrayList<GaragePresentable> garagePresentables = PresentableFactoryUtils.getGaragePresentableListCreator(getAlarmApplication(), hasWritePermission())
                    .createPresentableList(cachedResponse.getGarageDoorsList());
            // Sets the no-remote-devices state on the new list before the base class uses it;
            // shouldHideDisabledButtons depends on that state.
            checkForNoRemoteDevices(garagePresentables);
            return garagePresentables;
        } else {
            return null;
        }
    }

    @Override
    public void onCommandControlInteraction(CommandButton commandButton) {
        Bundle commandConfirmationArgs = new Bundle();

        // The confirmation dialog is shown only when at least one door is selected; otherwise a
        // message asks the user to select one.
        ArrayList<Integer> selectedDevices = this.mBasicSingleMultiView.getSelectedDevicesIds();
        if(selectedDevices.size() > 0){
            switch(commandButton.getControlPosition()){
                case 0:
                    // The desired state travels in the dialog's arguments: 3 for the open button
                    // at position 0, 2 for the close button at position 1. The confirmation
                    // handler reads it from there.
                    commandConfirmationArgs.putInt("DESIRED_STATE", 3);
                    this.showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.garage_doors_dialog_confirmation_message_open),
                            commandConfirmationArgs,
                            8348,
                            R.string.garage_doors_dialog_confirmation_button_positive,
                            R.string.garage_doors_dialog_confirmation_button_negative));
                    break;
                case 1:
                    commandConfirmationArgs.putInt("DESIRED_STATE", 2);
                    this.showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.garage_doors_dialog_confirmation_message_close),
                            commandConfirmationArgs,
                            8348,
                            R.string.garage_doors_dialog_confirmation_button_positive,
                            R.string.garage_doors_dialog_confirmation_button_negative));
                    break;
                default:
                    break;
            }
        } else {
            this.showGenericFragmentDialog(R.string.garage_doors_you_must_select_one_garage_door);
        }
    }

    @Override
    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> deviceIds) {
        // The analytics label is "Open" only for state 3 and "Close" for anything else, which is
        // the reverse default of the card's check on 2.
        ADCAnalyticsUtilsActions.feature("Garage Doors", "Feature Screen", desiredState == 3 ? "Open" : "Close");
        super.sendOpenCloseCommand(desiredState, deviceIds);
        // The spoken message is played after the base class has sent the command.
        speakOpenClose(desiredState, getString(R.string.garage_doors_open_command_sent), getString(R.string.garage_doors_close_command_sent));
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        return  GarageDoorsListRequest.class.getCanonicalName().equals(requestName) ||
                OpenCloseGarageDoorsRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getAlarmApplication().getUberPollingManager().getPollingGarageDoorIds();
    }

    @Override
    protected boolean shouldHideDisabledButtons(){
        // Disabled buttons are hidden whenever there are no remote devices, whatever the base
        // class decides.
        return this.mHasNoRemoteDevices || super.shouldHideDisabledButtons();
    }

    @Override
    protected int getNoDeviceString(){
        return R.string.no_garage_doors_found_message;
    }

    @Override
    protected int getDialogRequestCode() {
        // Must stay equal to the code passed to buildCommandConfirmationDialog in
        // onCommandControlInteraction.
        return 8348;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_garage;
    }
}
