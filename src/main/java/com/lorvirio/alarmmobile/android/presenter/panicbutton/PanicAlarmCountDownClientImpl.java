/*
 * Builds the panic-countdown screen's web requests and hands each one to the base client's queue.
 * A panic request carries the customer, device, partition and panic class and type ids, while an
 * arming command for a list of partitions is queued with a listener built from the state the
 * command should reach. isUpdateRelevant returns true for just one update type, the
 * StartPanicRequest's canonical class name.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.StartPanicRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;
import java.util.HashSet;

public class PanicAlarmCountDownClientImpl extends AlarmClientImpl implements
        PanicAlarmCountDownClient {
    /**
     * Sub-Classes should implement their own super constructor
     * calling this super constructor in order to ensure that
     * all instance variables are initialized correctly.
     *
     * @param alarmApplication An instance of AlarmApplication
     * @param requestProcessor An instance of IRequestProcessor
     * @param listener         An instance of AlarmClientListener
     */
    public PanicAlarmCountDownClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                         AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public void doStartPanicRequest(int customerId, String deviceId, int partitionId, int panicClassId, int panicType) {
        StartPanicRequest request = new StartPanicRequest
                (customerId, deviceId, partitionId, panicClassId, panicType);
        queueBaseModelRequest(request);
    }

    @Override
    public void doSendArmingCommandForPartitionsRequest(int customerID, ArrayList<Integer> security_updatePartitions, ArmingStateEnum armingState) {
        SendArmingCommandForPartitionsRequest req = new SendArmingCommandForPartitionsRequest(customerID,
                security_updatePartitions, armingState);
        // The target state is derived from the requested state with an empty option set, so no
        // extra arming options affect it.
        ArmingStateEnum desiredState = ArmingUtils.getDesiredStateForStateAndOptions(armingState, new HashSet<>());
        // The listener is tied to this same request and partition list and to the derived target
        // state, with "Dashboard" passed as a fixed label.
        SendArmingCommandForPartitionsRequestListener listener = new SendArmingCommandForPartitionsRequestListener(req,
                AlarmMobile.getApplicationInstance(), security_updatePartitions, desiredState, "Dashboard");
        queueBaseModelRequest(req, listener);
    }

    @Override
    public boolean isUpdateRelevant(String systemUpdateType) {
        // Matches only the StartPanicRequest class name, so results of the arming command, or of
        // any other request, get false here.
        return systemUpdateType.equals(StartPanicRequest.class.getCanonicalName());
    }
}
