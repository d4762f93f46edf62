package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

/**
 * Client of the panic countdown screen: starts a panic and sends a disarm for partitions.
 */
public interface PanicAlarmCountDownClient extends AlarmClient {

    void doStartPanicRequest(int customerId, String deviceId, int partitionId, int panicClassId, int panicType);

    void doSendArmingCommandForPartitionsRequest(int customerID, ArrayList<Integer> partitions, ArmingStateEnum armingState);
}
