/*
 * Lock screen built on the generic open/close device fragment. It supplies the lock list and
 * lock/unlock requests, the response listener, strings, the polling ids and button handling. A
 * button press maps the control position to a desired state and shows a confirmation dialog that
 * carries that state in a bundle. sendOpenCloseCommand logs analytics, sends through the base
 * class and then speaks feedback. Cached list responses are turned into presentables here, and
 * mHasNoRemoteDevices feeds the choice to hide disabled buttons.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.locks.adapters.LockButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;
import java.util.Set;

public class LocksFragmentV2 extends OpenCloseDeviceFragmentV2<LockPresentable, LockButtonsAdapter, LockShortcutDetails>
{
    public static LocksFragmentV2 newInstance(Bundle bundle)
    {
        LocksFragmentV2 fragment = new LocksFragmentV2();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_locks;
    }

    @Override
    protected LockButtonsAdapter getButtonAdapter()
    {
        return new LockButtonsAdapter(getContext(), mCommandButtonsWidget, this, shouldEnableButtons());
    }

    @Override
    protected PermissionEnum getWritePermissionEnum()
    {
        return PermissionEnum.LOCKS_IN_APP;
    }

    @Override
    protected BaseTokenRequest getOpenCloseDeviceListRequest(int customerId)
    {
        return new LocksListRequest(customerId);
    }

    @Override
    protected BaseTokenRequest getSendOpenCloseDevicesRequest(int customerId, ArrayList<Integer> devicesId, int desiredState)
    {
        // Sends the selected lock ids with the desired state, for example 2 from the lock button
        // or 3 from unlock or unlatch.
        return new LockUnlockLocksRequest(getSelectedCustomerId(), devicesId, desiredState, true);
    }

    @Override
    protected BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest request,
            ArrayList<Integer> devicesId, int desiredState)
    {
        // The listener gets the same ids and state so it can start polling those locks when the
        // response arrives; "Feature Screen" is passed as the origin label.
        return new LockUnlockLocksRequestListener(request, getAlarmApplication(), devicesId, desiredState, "Feature Screen");
    }

    @Override
    protected <T extends BaseResponse> boolean instanceOfResponseType(T response)
    {
        // Returns true only for a lock list response; any other response type gives false.
        return response instanceof GetLocksListResponse;
    }

    @Override
    protected ArrayList<LockPresentable> getCachedDevicePresentables()
    {
        // Returns null when no lock list response is cached. Otherwise each cached lock becomes a
        // presentable built with the current write permission, and the list is then passed to
        // checkForNoRemoteDevices.
        final GetLocksListResponse response = getCachedResponse(GetLocksListResponse.class);
        ArrayList<LockPresentable> lockPresentables = null;

        if (response != null)
        {
            lockPresentables = PresentableFactoryUtils.getLockPresentableListCreator(getAlarmApplication(), hasWritePermission()).
                    createPresentableList(response.getLocksList());

            checkForNoRemoteDevices(lockPresentables);
        }

        return lockPresentables;
    }

    @Override
    public void onCommandControlInteraction(CommandButton commandButton)
    {
        Bundle dialogBundle = new Bundle();

        // Nothing is sent without a selection; with zero selected locks, only a prompt to pick a
        // lock is shown.
        if (mBasicSingleMultiView.getSelectedDevicesIds().size() > 0)
        {
            // Control positions match LockButtonResourcesCollection: 0 is unlock, 1 is unlatch and
            // 2 is lock. Any other position does nothing.
            switch (commandButton.getControlPosition())
            {
                case 0:
                    // fall through
                case 1:
                    // Unlock and unlatch both request desired state 3 and differ only in the
                    // confirmation text; for example, position 1 keeps the unlatch message.
                    int command = 3;
                    String confirmString = getString(R.string.locks_dialog_confirmation_message_unlatch);
                    if (commandButton.getControlPosition() == 0)
                    {
                        confirmString = getString(R.string.locks_dialog_confirmation_message_unlock);
                    }

                    // The desired state travels in the dialog bundle under DESIRED_STATE, together
                    // with this fragment's request code.
                    dialogBundle.putInt("DESIRED_STATE", command);
                    showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this, confirmString,
                            dialogBundle, getDialogRequestCode(),
                            R.string.locks_dialog_confirmation_button_positive,
                            R.string.locks_dialog_confirmation_button_negative));
                    break;
                case 2:
                    command = 2;
                    dialogBundle.putInt("DESIRED_STATE", command);
                    showFragmentDialog(DialogFactory.buildCommandConfirmationDialog(this,
                            getString(R.string.locks_dialog_confirmation_message_lock),
                            dialogBundle, getDialogRequestCode(),
                            R.string.locks_dialog_confirmation_button_positive,
                            R.string.locks_dialog_confirmation_button_negative));
                    break;
            }
        }
        else
        {
            showGenericFragmentDialog(R.string.locks_you_must_select_one_lock);
        }
    }

    @Override
    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> deviceIds)
    {
        // Any state other than 2 is logged as "Unlock", so state 3 from either unlock or unlatch
        // is recorded that way.
        String action = "Lock";
        if (desiredState != 2)
            action = "Unlock";
        // Analytics is recorded before the base class sends the command. speakOpenClose then
        // receives the state together with both the unlock and the lock message.
        ADCAnalyticsUtilsActions.feature("Locks", "Feature Screen", action);

        super.sendOpenCloseCommand(desiredState, deviceIds);

        speakOpenClose(desiredState,
                getString(R.string.locks_unlock_command_sent),
                getString(R.string.locks_lock_command_sent));

    }

    @Override
    public boolean isUpdateRelevant(String requestName)
    {
        // Matching is by canonical class name, so only updates from the lock list request or the
        // lock/unlock request count as relevant.
        return LocksListRequest.class.getCanonicalName().equals(requestName) ||
                LockUnlockLocksRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // The ids come from the application's polling manager, the same manager that
        // LockUnlockLocksRequestListener uses to start polling locks.
        return getAlarmApplication().getUberPollingManager().getPollingLockIds();
    }

    @Override
    protected void updateCommandButtons()
    {
        mCommandButtonsWidgetAdapter
                .enableDisableButtons(mBasicSingleMultiView.getSelectedDeviceState(), shouldHideDisabledButtons(), mBasicSingleMultiView.getSelectedDevicesIds());
    }

    @Override
    protected boolean shouldHideDisabledButtons()
    {
        // Disabled buttons are hidden when mHasNoRemoteDevices is set or when the base class
        // already asks for hiding.
        return mHasNoRemoteDevices || super.shouldHideDisabledButtons();
    }

    @Override
    protected int getDialogRequestCode()
    {
        return 8347;
    }

    @Override
    protected int getNoDeviceString()
    {
        return R.string.no_locks_found_message;
    }
}
