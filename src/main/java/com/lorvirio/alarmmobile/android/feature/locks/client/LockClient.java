package com.lorvirio.alarmmobile.android.feature.locks.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client for sending lock and unlock commands for one lock.
 */
public interface LockClient extends AlarmClient
{
    void updateLockUnlockState(int lockState, int selectedCustomerId, int selectedDeviceId);
}
