/*
 * Acts as the client for the temperature sensors dashboard card. It passes the application,
 * request processor and listener straight to AlarmClientImpl and only narrows which finished
 * responses count as updates.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class CardTemperatureSensorsClientImpl extends AlarmClientImpl implements AlarmClient {

    public CardTemperatureSensorsClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                            AlarmClientListener clientListener) {
        super(alarmApplication, requestProcessor, clientListener);
    }

    /**
     * A name is relevant only when it equals the canonical class name of ThermostatsListRequest,
     * so the sensor card updates from the thermostat list request and ignores every other name.
     */
    @Override
    public boolean isUpdateRelevant(String responseName) {
        return ThermostatsListRequest.class.getCanonicalName().equals(responseName);
    }
}
