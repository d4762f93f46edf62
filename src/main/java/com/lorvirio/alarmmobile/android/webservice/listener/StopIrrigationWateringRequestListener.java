/*
 * Listens for the result of a stop-watering request for an irrigation controller. Once the
 * response arrives with a valid token, it starts polling that controller through the application's
 * UberPollingManager. It passes along the origin string captured at construction.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.response.StopIrrigationWateringResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class StopIrrigationWateringRequestListener extends BaseModelRequestListener<StopIrrigationWateringResponse>
{
    private int mControllerId;

    private String mComingFrom;

    public StopIrrigationWateringRequestListener(StopIrrigationWateringRequest request, AlarmApplication application, int controllerId, String comingFrom)
    {
        super(request, application);
        mControllerId = controllerId;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(StopIrrigationWateringResponse response)
    {
        // Only the controller id and origin are sent to the polling manager; the response body
        // itself is not read here.
        mApplication.getUberPollingManager().startPollingStopWateringIrrigationController(getCustomerId(), mControllerId, mComingFrom);
    }

    @Override
    protected void doRequestFinished()
    {
    }
}
