/*
 * Controls one light from a dialog by looking the light up, on every call, in the cached lights
 * list response and wrapping it in a LightPresentable. Button presses and dimmer events from the
 * CommandLightView change the LightItem taken from that presentable and send it through the
 * LightClient built in createClient. While the dimmer is dragged, only the view is updated; the
 * command is sent once tracking stops. Any action returns early and does nothing if the cached
 * response holds no light whose id matches the device id.
 */
package com.lorvirio.alarmmobile.android.feature.lights.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.BaseDevicePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LightPresentable;
import com.lorvirio.alarmmobile.android.feature.lights.client.LightClient;
import com.lorvirio.alarmmobile.android.feature.lights.client.LightClientImpl;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.CommandLightView;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class LightPresenterImpl extends CommandDevicePresenterImpl<CommandLightView, LightClient> implements LightPresenter
{

    public LightPresenterImpl(AlarmApplication application, int deviceId)
    {
        // deviceId is handed to the base presenter, and getDialogItem compares each light id
        // against mDeviceId; each presenter also gets its own new MultiSystemAccessManager.
        super(application, new MultiSystemAccessManager(), deviceId);
    }

    @Override
    protected LightClientImpl createClient()
    {
        // The client receives this presenter as its third argument, alongside the application and
        // its shared request processor.
        return new LightClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    protected PermissionEnum getRequiredPermission()
    {
        return PermissionEnum.LIGHTS_IN_APP;
    }

    /**
     * Returns null when the cached list is missing, empty, or has no light whose id equals
     * mDeviceId; callers in this class do nothing when the result is null.
     */
    @Override
    protected LightPresentable getDialogItem()
    {
        GetLightsListResponse lightListResponse = mAlarmApplication.getCachedResponse(GetLightsListResponse.class);

        // Error checking.
        if(lightListResponse == null || lightListResponse.getLightsList().size() <=0)
        {
            BaseLogger.e("getDialogItem returned null either from a null response, or empty list of devices in the response.");
            return null;
        }

        for(LightItem lightItem : lightListResponse.getLightsList())
        {
            if(mDeviceId ==  lightItem.getLightId())
            {
                // Write permission is read each time a presentable is built, so the presentable
                // reflects the permission at the moment of the call.
                return PresentableFactoryUtils.getLightPresentableFactory(mAlarmApplication, hasWritePermission()).newPresentable(lightItem);
            }
        }

        BaseLogger.e("getDialogItem returned null either from a null response, or empty list of devices in the response.");
        return null;
    }

    @Override
    public void onCommandButtonPress(int which)
    {
        // Returning here also skips dismissDialog, so the dialog stays open when there is no
        // client or no matching light.
        if(getClient() == null)
        {
            return;
        }

        LightPresentable presentable = getDialogItem();
        if(presentable == null)
        {
            return;
        }
        LightItem lightItem = presentable.getItem();
        switch(which)
        {
            case 0:
                // "On" button: dimmable lights left at level 0 are turned on at full level.
                lightItem.setLightOnState(true);
                int lightLevel = lightItem.getLightLevel();
                if(lightItem.supportsDimming())
                {
                    // Example: a dimmable light at level 0 is sent at 100, one at 40 stays at 40;
                    // a non-dimmable light keeps its level untouched.
                    lightItem.setLightLevel(lightLevel == 0 ? 100 : lightLevel);
                }
                getClient().turnLightOnOffWithDimming(mAlarmApplication.getSelectedCustomerId(), lightItem, false);
                break;
            case 1:
                lightItem.setLightOnState(false);
                getClient().turnLightOnOffWithDimming(mAlarmApplication.getSelectedCustomerId(), lightItem, false);
                break;
        }
        // Runs for any value of which, so a value other than 0 or 1 closes the dialog without
        // sending a command.
        getView().dismissDialog();
    }


    @Override
    public void onDimmerChange(int progress)
    {
        BaseLogger.i("seekbar changed dimmer value: " + progress);
        // No command is sent while dragging; the level is only written to the item and pushed to
        // the view.
        BaseDevicePresentable dialogItem = getDialogItem();
        if(dialogItem == null)
        {
            return;
        }
        ((LightItem)dialogItem.getItem()).setLightLevel(progress);
        getView().updateDevicePresentable(dialogItem);
    }

    @Override
    public void onStopTrackingDimmerChange(int progress)
    {
        LightPresentable presentable = getDialogItem();
        if(presentable == null)
        {
            return;
        }
        LightItem dialogItem = presentable.getItem();
        // TODO: figure out why we are changing these values when the request is sent and before the response comes back
        dialogItem.setLightLevel(progress);
        // The on state follows the level: progress 0 sends the light off, while 35 sends it on at
        // level 35.
        dialogItem.setLightOnState(progress != 0);
        // The UI is refreshed before the client check, so the new level shows even when no command
        // can be sent.
        updateUI();
        // Send command.
        if(getClient() != null)
        {
            // The final argument is true here, unlike the false passed by the On and Off buttons.
            getClient().turnLightOnOffWithDimming(mAlarmApplication.getSelectedCustomerId(), dialogItem, true);

        }
    }
}
