/*
 * Shade client that queues web requests through the shared AlarmClientImpl machinery. It sends a
 * list request for the selected customer, and an open/close request that carries a batch of
 * per-shade commands with its own listener. Of the two request types, only shade-list results are
 * reported as relevant updates.
 */
package com.lorvirio.alarmmobile.android.feature.shades.client;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.listener.OpenCloseShadesRequestListener;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.OpenCloseShadesRequest;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.ShadesListRequest;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class ShadesClientImpl extends AlarmClientImpl implements ShadesClient {

    public ShadesClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    /**
     * Matching is by canonical class name, so only ShadesListRequest results count and open/close
     * results are not matched here.
     */
    @Override
    public boolean isUpdateRelevant(String requestName) {
        return requestName.equals(ShadesListRequest.class.getCanonicalName());
    }

    @Override
    public void doOpenCloseShades(ArrayList<SingleShadeCommand> commandList, String component) {
        // An empty batch is logged and dropped before analytics or any request is made.
        if (commandList.isEmpty()) {
            BaseLogger.w("List of shades commands is empty");
            return;
        }

        // Analytics records whether the batch had more than one shade; for example, a batch of
        // three commands logs true.
        ADCAnalyticsUtilsActions.logShadeEvent(commandList.size() > 1, mViewMetricLocation);
        OpenCloseShadesRequest request = new OpenCloseShadesRequest(mAlarmApplication.getSelectedCustomerId(), commandList);
        // The listener receives the same command list and component as the request.
        OpenCloseShadesRequestListener listener = new OpenCloseShadesRequestListener(request, mAlarmApplication, commandList, component);
        queueBaseModelRequest(request, listener);
    }

    @Override
    public void getShadesList() {
        // This uses the queueing overload without a custom listener, unlike doOpenCloseShades.
        queueBaseModelRequest(new ShadesListRequest(mAlarmApplication.getSelectedCustomerId()));
    }
}
