/*
 * Builds arming and clear-alarm web requests for a list of partitions and queues each one with a
 * listener that gets the application instance, the partition ids and the caller's source, then
 * logs an analytics event. isUpdateRelevant tells the base client which finished requests, by
 * class name, should cause updates: the security system list request and the arming command
 * request. On the arming path, the resulting state is worked out once from the desired state and
 * options, and that same value goes to both the listener and the analytics call.
 */
package com.lorvirio.alarmmobile.android.feature.security.client;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.ClearAlarmsForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.ClearAlarmsForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;
import java.util.Set;

/**
 * Network client for the arming feature
 *
 */
public class ArmingClientImpl extends AlarmClientImpl implements ArmingClient {

    public ArmingClientImpl(final AlarmApplication application, final IRequestProcessor requestProcessor, final AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(final String request) {
        // The request name must not be null, because the first comparison calls equals on it. Any
        // other name, including the clear-alarm request's, is not relevant.
        return request.equals(SecuritySystemListRequest.class.getCanonicalName())
                || SendArmingCommandForPartitionsRequest.class.getCanonicalName().equals(request);
    }

    @Override
    public void sendArmingCommand(final int customerId, final ArmingStateEnum desiredArmingStateEnum, final Set<ArmingOptionEnum> armingOptionSet,
                                  final ArrayList<Integer> partitionIdArrayList, final String source) {

        SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(customerId, partitionIdArrayList, desiredArmingStateEnum,
                armingOptionSet);

        // The queued request still carries the desired state and the raw option set. Only the
        // listener and analytics receive this derived state.
        ArmingStateEnum resultingArmingState = ArmingUtils.getDesiredStateForStateAndOptions(desiredArmingStateEnum, armingOptionSet);

        queueBaseModelRequest(request, new SendArmingCommandForPartitionsRequestListener(request, AlarmMobile.getApplicationInstance(), partitionIdArrayList,
                resultingArmingState, source));

        // Logged right after queuing, with the same source and resulting state the listener
        // received.
        ArmingUtils.flurrySendArmingCommand(resultingArmingState, armingOptionSet, source);
    }

    @Override
    public void sendClearAlarmCommand(final int customerId, final ArrayList<Integer> partitionIdArrayList, final String source) {

        ClearAlarmsForPartitionsRequest request = new ClearAlarmsForPartitionsRequest(customerId, partitionIdArrayList);

        queueBaseModelRequest(request, new ClearAlarmsForPartitionsRequestListener(request, AlarmMobile.getApplicationInstance(), partitionIdArrayList, source));

        // Clear commands are logged under the "Arming" feature with a "Clear" action and the
        // caller's source.
        ADCAnalyticsUtilsActions.feature("Arming", source, "Clear");
    }
}
