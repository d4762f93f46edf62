/*
 * Drives the garage door command dialog for a single device id, on top of the shared
 * command-device presenter base. It creates a garage client that reports back to this presenter.
 * It builds the dialog's presentable from the door in the cached door list whose id matches.
 * Button presses from the view become open or close commands for that door, after which the dialog
 * is closed.
 */
package com.lorvirio.alarmmobile.android.feature.garage.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.client.GarageClient;
import com.lorvirio.alarmmobile.android.feature.garage.client.GarageClientImpl;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CommandGarageView;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class GaragePresenterImpl extends CommandDevicePresenterImpl<CommandGarageView, GarageClient> implements CommandDevicePresenter<CommandGarageView, GarageClient> {


    public GaragePresenterImpl(AlarmApplication alarmApplication, int deviceId) {
        super(alarmApplication, new MultiSystemAccessManager(), deviceId);
    }


    @Override
    protected GarageClientImpl createClient() {
        // The client gets this presenter as its third argument, so request results come back here
        // rather than to the fragment.
        return new GarageClientImpl(mAlarmApplication,
                mAlarmApplication.getRequestProcessor(),
                this);
    }

    @Override
    protected GaragePresentable getDialogItem() {
        // Only the cached list response is read and no request is sent, so the dialog has no item
        // until a door list has been cached at least once.
        GetGarageDoorsListResponse lastResponse = mAlarmApplication.getCachedResponse(GetGarageDoorsListResponse.class);
        if (lastResponse != null && lastResponse.getGarageDoorsList().size() > 0) {
            for (GarageDoorItem garageDevice : lastResponse.getGarageDoorsList()) {
                // The first door whose id equals mDeviceId wins; if none matches, the loop ends
                // and the method falls through to the null return below.
                if (this.mDeviceId == garageDevice.getId()) {
                    // The factory receives the current write-permission result along with the
                    // matching door.
                    return PresentableFactoryUtils.getGaragePresentableFactory(mAlarmApplication, hasWritePermission()).newPresentable(garageDevice);
                }
            }
        }
        BaseLogger.e("getDialogItem returned null either from a null response, or empty list of devices in the response.");
        return null;
    }

    @Override
    protected PermissionEnum getRequiredPermission(){
        return PermissionEnum.GARAGE_DOORS;
    }

    @Override
    public void onCommandButtonPress(int position){

        // With no client there is nothing to send the command through, so the method returns early
        // and the dialog stays open.
        if (getClient() == null){
            return;
        }
        // Position 0 (open) sends state 3 and position 1 (close) sends state 2. Any other position
        // sends nothing but still reaches the dismiss call below.
        switch (position){
            default:
                break;
            case 0: //open button
                getClient().openCloseSingleGarageDoor(3, mAlarmApplication.getSelectedCustomerId(), mDeviceId, true);
                break;
            case 1: //close button
                getClient().openCloseSingleGarageDoor(2, mAlarmApplication.getSelectedCustomerId(), mDeviceId, true);
                break;
        }
        getView().dismissDialog();
    }



}
