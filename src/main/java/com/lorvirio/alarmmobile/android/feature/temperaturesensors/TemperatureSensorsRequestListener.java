/*
 * Listens for a thermostat list request. Once a response arrives with a valid token, it starts
 * polling the given temperature sensor ids for the current customer.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.ArrayList;

public class TemperatureSensorsRequestListener extends BaseModelRequestListener<GetThermostatsListResponse> {
    /**
     * The ids given at construction are passed unchanged to the polling manager; the list
     * reference is kept, not copied.
     */
    private ArrayList<Integer> mThermostatSensorsIds;

    public TemperatureSensorsRequestListener(BaseTokenRequest<GetThermostatsListResponse> request, AlarmApplication application,
                                             ArrayList<Integer> ids) {
        super(request, application);
        mThermostatSensorsIds = ids;
    }

    @Override
    protected void notifyTokenValid(GetThermostatsListResponse response) {
        mApplication.getUberPollingManager().startPollingTemperatureSensors(mThermostatSensorsIds, getCustomerId());
    }
}
