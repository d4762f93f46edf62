/*
 * Sends open or close commands for garage doors through the shared alarm client. For a single door
 * it logs an analytics event, wraps the door id in a list and builds the batch open/close request.
 * It then queues the request with a listener that receives the same list, the command and a
 * Dashboard source label. isUpdateRelevant makes the client react only to updates from the garage
 * doors list request.
 */
package com.lorvirio.alarmmobile.android.feature.garage.client;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class GarageClientImpl extends AlarmClientImpl implements GarageClient {

    public GarageClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public void openCloseSingleGarageDoor(int commandId, int requestId, int garageDoorId, boolean updateIntentIsHighPriority) {

        // Analytics is logged before the request is queued, so the event is recorded even if the
        // request later fails.
        ADCAnalyticsUtilsActions.logGarageDoorEvent(commandId, this.mViewMetricLocation);
        // The request works on a list of doors, so the single id is wrapped in a one-element list;
        // the listener shares that list.
        ArrayList<Integer> garageDoorList = new ArrayList<>();
        garageDoorList.add(garageDoorId);
        OpenCloseGarageDoorsRequest openCloseGarageDoorsRequest = new OpenCloseGarageDoorsRequest(requestId, garageDoorList, commandId, updateIntentIsHighPriority);
        queueBaseModelRequest(openCloseGarageDoorsRequest, new OpenCloseGarageDoorsRequestListener(openCloseGarageDoorsRequest, mAlarmApplication, garageDoorList, commandId, "Dashboard"));
    }

    @Override
    public boolean isUpdateRelevant(String classSource) {
        // The match is by canonical class name, so updates from any other request, including the
        // open/close request, return false. A null classSource throws NullPointerException.
        return classSource.equals(GarageDoorsListRequest.class.getCanonicalName());
    }
}
