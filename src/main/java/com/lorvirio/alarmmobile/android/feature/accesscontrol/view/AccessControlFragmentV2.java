/*
 * Drives the full access-control screen for readers by filling in the hooks of the generic
 * open/close device fragment. It sets which request lists readers and which request and listener
 * send lock or unlock. It also turns a cached GetReadersListResponse into ReaderPresentable rows
 * and supplies the strings and permission that apply. Command buttons route through
 * onCommandControlInteraction: unlock and lock first open a confirmation dialog that carries the
 * desired state, while buzz open queues a BuzzOpenReaderRequest at once. sendOpenCloseCommand
 * wraps the base send with analytics and a spoken confirmation.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.ReaderButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.NoOpenCloseDeviceShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

public class AccessControlFragmentV2 extends OpenCloseDeviceFragmentV2<ReaderPresentable, ReaderButtonsAdapter, NoOpenCloseDeviceShortcutDetails> {

    @Override
    protected BaseTokenRequest getOpenCloseDeviceListRequest(int customerId) {
        return new ReadersListRequest(customerId);
    }

    @Override
    protected BaseTokenRequest getSendOpenCloseDevicesRequest(int customerId, ArrayList<Integer> devices, int desiredState) {
        // The dashboard card builds the same request with the same trailing true, so both screens
        // send identical commands for a given reader list and state.
        return new OpenCloseReaderRequest(customerId, devices, desiredState, true);
    }

    @Override
    protected BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest request, ArrayList<Integer> lastDeviceIdList, int lastDeviceState) {
        // The listener receives the same id list and state that were sent, plus the "Feature
        // Screen" source label; the card passes "Dashboard" in this slot instead.
        return new OpenCloseReaderRequestListener(request, getAlarmApplication(), lastDeviceIdList, lastDeviceState, "Feature Screen");
    }

    @Override
    protected <T extends BaseResponse> boolean instanceOfResponseType(T response) {
        return response instanceof GetReadersListResponse;
    }

    @Override
    protected ArrayList<ReaderPresentable> getCachedDevicePresentables() {
        // Returns null while no readers list is cached; otherwise the write-permission flag goes
        // to the presentable factory along with the raw reader items.
        GetReadersListResponse response =  getCachedResponse(GetReadersListResponse.class);

        if(response != null) {
            return PresentableFactoryUtils.getReaderPresentableListCreator(getAlarmApplication(), hasWritePermission()).createPresentableList(response.getReaderItems());
        }

        return null;
    }

    @Override
    protected int getNoDeviceString() {
        return R.string.no_readers_found_message;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_access_control;
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Matching is by canonical class name, so updates from reader listing, lock/unlock and
        // buzz-open requests reach this screen, and any other request class is ignored.
        return ReadersListRequest.class.getCanonicalName().equals(requestClassName) ||
                OpenCloseReaderRequest.class.getCanonicalName().equals(requestClassName) ||
                BuzzOpenReaderRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public Set<Integer> getPollingIds() {
        return AccessControlUtils.getPollingIds(getAlarmApplication().getUberPollingManager());
    }

    @Override
    public boolean shouldHideDisabledButtons() {
        // Disabled buttons are hidden whenever mHasNoRemoteDevices is set, even if the base rule
        // alone would show them.
        return mHasNoRemoteDevices || super.shouldHideDisabledButtons();
    }

    @Override
    protected ReaderButtonsAdapter getButtonAdapter() {
        return new ReaderButtonsAdapter(getContext(), mCommandButtonsWidget, getUberPollingManager(), this);
    }

    @Override
    protected PermissionEnum getWritePermissionEnum() {
        return PermissionEnum.ACCESS_CONTROL;
    }

    @Override
    protected void updateCommandButtons() {
        // Button state comes from the current selection: the selected ids, their state, and
        // whether the selected readers are all open or all closed.
        mCommandButtonsWidgetAdapter.updateCommandButtons(mBasicSingleMultiView.getSelectedDevicesIds(),
                mBasicSingleMultiView.getSelectedDeviceState(),
                mBasicSingleMultiView.isSelectedDeviceStateAllOpenOrClosed(),
                shouldHideDisabledButtons());
    }

    @Override
    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> deviceIdsToControl) {
        // State 2 is logged as a lock and every other state as an unlock, which matches the values
        // the confirmation dialogs carry: 2 for lock, 3 for unlock.
        String analyticsLabel = desiredState == 2 ? "AC Lock" : "AC Unlock";
        ADCAnalyticsUtilsActions.feature("Access Control", "Feature Screen", analyticsLabel);

        // Analytics is recorded before the base send, and the spoken confirmation follows it.
        super.sendOpenCloseCommand(desiredState, deviceIdsToControl);

        // Both messages are passed, unlock text first and lock text second, and speakOpenClose
        // receives desiredState alongside them.
        speakOpenClose(desiredState, getString(R.string.reader_unlock_command_sent), getString(R.string.reader_lock_command_sent));
    }

    @Override
    public void onCommandControlInteraction(CommandButton button) {
        ArrayList<Integer> deviceIdsToControl = mBasicSingleMultiView.getSelectedDevicesIds();

        // User must select a device before an action can be performed
        if (deviceIdsToControl.size() > 0) {

            // Unlock and lock ask for confirmation first; buzz open is sent right away.
            switch (button.getControlPosition()) {

                // Control position 0 is unlock: instead of sending directly it opens a
                // confirmation dialog that carries desired state 3.
                case 0:
                    showFragmentDialog(createCommandConfirmationDialog(R.string.readers_dialog_confirmation_message_unlock, 3));
                    break;
                // Position 1 is buzz open, which skips confirmation; the selection is cleared
                // before the request is queued.
                case 1:
                    mBasicSingleMultiView.uncheckAllDevices();

                    doBuzzOpenRequest(deviceIdsToControl);
                    break;
                // Position 2 is lock, confirmed through the same dialog with desired state 2. Any
                // other position does nothing.
                case 2:
                    showFragmentDialog(createCommandConfirmationDialog(R.string.readers_dialog_confirmation_message_lock, 2));
                    break;
            }
        }

        // User needs to select a device before an action can be performed
        else {
            showGenericFragmentDialog(R.string.reader_you_must_select_one_reader);
        }

    }

    private AlarmDialogFragmentNew createCommandConfirmationDialog(int messageStringRes, int desiredState) {
        // The desired state travels in the dialog's extra arguments under "DESIRED_STATE". The
        // builder's request code 1 is the same value getDialogRequestCode returns.
        Bundle extraArgs = new Bundle();
        extraArgs.putInt("DESIRED_STATE", desiredState);

        return new AlarmDialogFragmentNew.Builder(this, 1)
                .message(messageStringRes)
                .positiveButton(R.string.reader_dialog_confirmation_button_positive)
                .negativeButton(R.string.reader_dialog_confirmation_button_negative)
                .extraArgs(extraArgs)
                .build();
    }

    @Override
    protected int getDialogRequestCode() {
        return 1;
    }

    private void doBuzzOpenRequest(ArrayList<Integer> deviceIdsToControl) {

        // Only the first selected id is buzzed; with an empty list nothing is sent, spoken or
        // logged.
        if(deviceIdsToControl.size() > 0) {
            BuzzOpenReaderRequest tokenRequest = new BuzzOpenReaderRequest(getSelectedCustomerId(),
                    deviceIdsToControl.get(0));

            // The listener is attached before the request is queued and gets the same reader id,
            // with "Feature" as its source label.
            tokenRequest.setListener(new BuzzOpenRequestListener(tokenRequest, getAlarmApplication(), deviceIdsToControl.get(0), "Feature"));

            getAlarmApplication().getRequestProcessor().queueRequest(tokenRequest);

            showProgressIndicator(false);

            ADCAnalyticsUtilsActions.feature("Access Control", "Feature Screen", "Buzz Open");
            speak(getString(R.string.reader_buzz_open_command_sent_non_specific));
        }
    }
}
