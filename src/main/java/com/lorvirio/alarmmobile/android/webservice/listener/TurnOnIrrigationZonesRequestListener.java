/*
 * Handles the response to a request that turns on irrigation zones. Once the token is valid, it
 * starts controller polling in the UberPollingManager for the device ids that should be on.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

import java.util.ArrayList;

public class TurnOnIrrigationZonesRequestListener extends BaseModelRequestListener<TurnOnIrrigationZonesResponse>
{
    private int mControllerId;

    /**
     * Holds the list passed as shouldBeOnDeviceIds; only the reference is stored, so later changes
     * the caller makes to that list show up here.
     */
    private ArrayList<Integer> mDeviceIds;

    private String mComingFrom;

    public TurnOnIrrigationZonesRequestListener(TurnOnIrrigationZonesRequest request, AlarmApplication application, int controllerId, ArrayList<Integer> shouldBeOnDeviceIds, ArrayList<Integer> shouldBeOffDeviceIds, String comingFrom)
    {
        super(request, application);
        mControllerId = controllerId;
        mDeviceIds = shouldBeOnDeviceIds;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(TurnOnIrrigationZonesResponse response)
    {
        // Polling uses the customer id from the base listener plus the controller id, device ids
        // and origin set in the constructor.
        mApplication.getUberPollingManager().startPollingTurnOnIrrigationZonesController(getCustomerId(), mControllerId, mDeviceIds, mComingFrom);
    }

    @Override
    protected void doRequestFinished()
    {
    }
}
