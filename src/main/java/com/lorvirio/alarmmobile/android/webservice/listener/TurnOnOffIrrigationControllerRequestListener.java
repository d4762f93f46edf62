/*
 * Handles the response to a request that switches an irrigation controller on or off. When the
 * token is valid, it starts polling that controller through the UberPollingManager. It passes the
 * desired state and origin captured at construction.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnOffIrrigationControllerResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class TurnOnOffIrrigationControllerRequestListener extends BaseModelRequestListener<TurnOnOffIrrigationControllerResponse>
{
    private int mControllerId;

    /**
     * The state value passed to the constructor, forwarded unchanged to
     * startPollingTurnOnOffIrrigationController.
     */
    private int mDesiredState;

    private String mComingFrom;

    public TurnOnOffIrrigationControllerRequestListener(BaseTokenRequest<TurnOnOffIrrigationControllerResponse> request, AlarmApplication application, int controllerId, int state, String comingFrom)
    {
        super(request, application);
        mControllerId = controllerId;
        mDesiredState = state;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(TurnOnOffIrrigationControllerResponse response)
    {
        // No response fields are read here; only the stored values are passed on.
        mApplication.getUberPollingManager().startPollingTurnOnOffIrrigationController(getCustomerId(), mControllerId, mDesiredState, mComingFrom);
    }

    @Override
    protected void doRequestFinished()
    {
    }
}
