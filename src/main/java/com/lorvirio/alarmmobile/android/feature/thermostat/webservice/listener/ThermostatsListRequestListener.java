/*
 * After a thermostats-list request succeeds, starts polling through the application's polling
 * manager. It either polls all of the customer's thermostats or polls one thermostat toward a
 * desired state. The two shorter constructors pass -1 as the id and null as the state, which
 * selects the all-thermostats branch. Only the full constructor can reach the single-thermostat
 * branch. The base class's notifyTokenValid runs only in the all-thermostats branch, and only when
 * the flag is true.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class ThermostatsListRequestListener extends BaseModelRequestListener<GetThermostatsListResponse> {

    /**
     * -1 marks "no single thermostat". Any other value, including 0, selects single-thermostat
     * polling.
     */
    private int mThermostatId;
    private ThermostatStateItem mDesiredState;
    private String mComingFrom;
    private boolean mShouldNotifyOnTokenValid;

    public ThermostatsListRequestListener(ThermostatsListRequest request, AlarmApplication application, String comingFrom) {
        this(request, application, -1, null, comingFrom, false);
    }

    public ThermostatsListRequestListener(ThermostatsListRequest request, AlarmApplication application, String comingFrom, boolean shouldNotifyOnTokenValid) {
        this(request, application, -1, null, comingFrom, shouldNotifyOnTokenValid);
    }

    public ThermostatsListRequestListener(ThermostatsListRequest request, AlarmApplication application, int thermostatId, ThermostatStateItem desiredThermostatState, String comingFrom, boolean shouldNotifyOnTokenValid) {
        super(request, application);
        mThermostatId = thermostatId;
        mDesiredState = desiredThermostatState;
        mComingFrom = comingFrom;
        mShouldNotifyOnTokenValid = shouldNotifyOnTokenValid;
    }

    @Override
    protected void notifyTokenValid(GetThermostatsListResponse response) {
        if (mThermostatId == -1) {
            mApplication.getUberPollingManager()
                    .startPollingThermostats(
                            getCustomerId(),
                            mComingFrom);
            if(mShouldNotifyOnTokenValid){
                super.notifyTokenValid(response);
            }
        } else {
            // This branch never calls the base notifyTokenValid, whatever the flag holds.
            mApplication.getUberPollingManager()
                    .startPollingThermostat(
                            mThermostatId,
                            mDesiredState,
                            getCustomerId(),
                            mComingFrom);
        }
    }

    @Override
    protected void doRequestFinished() {

    }
}
