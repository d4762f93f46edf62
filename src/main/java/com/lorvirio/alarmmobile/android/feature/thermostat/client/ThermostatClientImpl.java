/*
 * Sends mode changes for thermostats and decides which finished request updates this client
 * accepts. isUpdateRelevant matches the given class name against the thermostat list request and,
 * only when the constructor flag was set, the dashboard request. setThermostatModeRequest logs an
 * analytics event, attaches a response listener, then queues the request on the inherited request
 * processor.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.client;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.SetThermostatModeRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ThermostatClientImpl extends AlarmClientImpl implements ThermostatClient {

    public ThermostatClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                AlarmClientListener alarmClientListener, boolean shouldReceiveDashboardUpdates) {
        super(alarmApplication, requestProcessor, alarmClientListener);
        mShouldReceiveDashboardUpdates = shouldReceiveDashboardUpdates;
    }

    /**
     * Fixed at construction. When false, dashboard updates are rejected, so only thermostat list
     * updates pass the filter.
     */
    private final boolean mShouldReceiveDashboardUpdates;

    @Override
    public boolean isUpdateRelevant(String className) {
        // && binds tighter than ||, so the flag gates only the dashboard comparison. For example,
        // with the flag false, DashboardRequest's canonical name returns false while
        // ThermostatsListRequest's returns true.
        return className.equals(ThermostatsListRequest.class.getCanonicalName()) ||
                mShouldReceiveDashboardUpdates && className.equals(DashboardRequest.class.getCanonicalName());
    }

    @Override
    public void setThermostatModeRequest(SetThermostatModeRequest setThermostatModeRequest, ThermostatStateItem thermostatStateItem, int thermostatId, String comingFrom) {
        // The event is logged with the inherited view metric location before the request is
        // queued, so it is recorded whatever the response turns out to be.
        ADCAnalyticsUtilsActions.logThermostatEvent(thermostatStateItem, mViewMetricLocation);
        // The listener is attached before queueing so the processor never runs this request
        // without one; it keeps the thermostat id and the caller's tag for the response.
        setThermostatModeRequest.setListener(new SetThermostatModeRequestListener(setThermostatModeRequest, mAlarmApplication, thermostatId, thermostatStateItem, comingFrom));
        mRequestProcessor.queueRequest(setThermostatModeRequest);
    }
}
