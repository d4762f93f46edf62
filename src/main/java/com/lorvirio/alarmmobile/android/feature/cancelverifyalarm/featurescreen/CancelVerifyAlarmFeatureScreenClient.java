package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the cancel/verify result screen: cancels or verifies the alarm.
 */
public interface CancelVerifyAlarmFeatureScreenClient extends AlarmClient
{
    void doCancelVerifyRequest(int customerId, CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum);
}
