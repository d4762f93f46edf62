/*
 * Starts polling of one thermostat after a set-mode request succeeds. The constructor stores the
 * thermostat id, the desired state and the caller's origin tag. The notifyTokenValid callback then
 * passes them to the application's polling manager. The response object itself is never read.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatModeResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class SetThermostatModeRequestListener extends BaseModelRequestListener<SetThermostatModeResponse> {

    private int mThermostatId;
    private ThermostatStateItem mDesiredState;
    private String mComingFrom;

    public SetThermostatModeRequestListener(SetThermostatModeRequest request, AlarmApplication application, int thermostatId, ThermostatStateItem desiredThermostatState, String comingFrom) {
        super(request, application);
        mThermostatId = thermostatId;
        mDesiredState = desiredThermostatState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(SetThermostatModeResponse response) {
        // The customer id is read from the base listener when the callback runs, not captured in
        // the constructor.
        mApplication.getUberPollingManager()
                .startPollingThermostat(
                        mThermostatId,
                        mDesiredState,
                        getCustomerId(),
                        mComingFrom);
    }

    /**
     * Empty on purpose: this listener does nothing extra when the request finishes.
     */
    @Override
    protected void doRequestFinished() {

    }
}
