/*
 * Decides when the temperature sensors card is redrawn and what it shows, using dashboard and
 * thermostat-list responses cached by the application. shouldRefreshCard remembers the last
 * thermostat list it saw to report whether the data has changed. doRefreshCalled runs on every
 * client update and on a card refresh. It either fills the view's sensor list or hides the card.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

public class CardTemperatureSensorsPresenterImpl extends AlarmPresenterImpl<CardTemperatureSensorsView, AlarmClient> implements CardTemperatureSensorsPresenter {
    private final TemperatureSensorsDashboardCard mDashboardCard;
    /**
     * Holds the last cached list seen by shouldRefreshCard; changes are found with equals, so
     * detection depends on how GetThermostatsListResponse defines equality.
     */
    private GetThermostatsListResponse mLastResponse;

    public CardTemperatureSensorsPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager,
                                               TemperatureSensorsDashboardCard dashboardCard) {
        super(alarmApplication, msaManager);
        mDashboardCard = dashboardCard;
    }

    @Override
    protected AlarmClient createClient() {
        // The presenter passes itself as the client's listener, which is how onUpdate below is
        // reached.
        return new CardTemperatureSensorsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(),
                this);
    }

    @Override
    public boolean shouldRefreshCard() {
        GetThermostatsListResponse response = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);

        // With nothing cached there is nothing to show, and mLastResponse is left as it was.
        if (response == null) {
            return false;
        }

        // The first cached list always triggers a refresh. Example: a first call with list A
        // returns true, a next call with an equal A returns false, and a later call with a
        // different B returns true and stores B.
        if (mLastResponse == null) {
            mLastResponse = response;
            return true;
        }

        boolean responseChanged = !mLastResponse.equals(response);
        mLastResponse = response;
        return responseChanged;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestArgs) {
        doRefreshCalled();
    }

    @Override
    public void doRefreshCalled() {
        // With no view attached, the refresh does nothing.
        if (getView() == null) {
            return;
        }

        GetDashboardResponse response = mAlarmApplication.getCachedResponse(GetDashboardResponse.class);
        GetThermostatsListResponse thermostatsResponse = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);

        // The current cached thermostat list is read here, so the card shows the latest data
        // whether or not shouldRefreshCard has run.
        if (mDashboardCard.cardHasData(response) && thermostatsResponse != null) {
            getView().setTemperatureSensorsAdapter(thermostatsResponse.getRemoteTemperatureSensorsList());
        } else {
            getView().showHideCard(false);
        }
    }
}
