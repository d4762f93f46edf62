/*
 * Declares the two commands the arming screens send for a customer's partitions: a change of
 * arming state with options, and a clear alarm.
 */
package com.lorvirio.alarmmobile.android.feature.security.client;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;
import java.util.Set;

/**
 * Client for sending arming and clear-alarm commands for partitions.
 */
public interface ArmingClient extends AlarmClient {

    /**
     * One call covers every partition id in the list, so several partitions share one command and
     * one option set.
     */
    void sendArmingCommand(int customerId, ArmingStateEnum desiredArmingStateEnum, Set<ArmingOptionEnum> armingOptionSet,
                           ArrayList<Integer> partitionIdArrayList, String source);

    void sendClearAlarmCommand(int customerId, ArrayList<Integer> partitionIdArrayList, String source);
}
