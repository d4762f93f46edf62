package com.lorvirio.alarmmobile.android.feature.thermostat.client;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface ThermostatClient extends AlarmClient {

    /**
     * Queues a mode change for one thermostat, carrying the thermostat id and the calling screen's
     * tag to the response handling.
     */
    void setThermostatModeRequest(SetThermostatModeRequest setThermostatModeRequest, ThermostatStateItem thermostatStateItem,
                                  int thermostatId, String comingFrom);
}
