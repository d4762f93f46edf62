/*
 * Handles the lock/unlock response by starting polling for the affected locks. It stores the lock
 * ids, desired state and origin label given at construction. It passes them to the application's
 * polling manager when notifyTokenValid receives the response.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class LockUnlockLocksRequestListener extends BaseModelRequestListener<LockUnlockLocksResponse>
{
    private ArrayList<Integer> mLockIds;
    private int mDesiredState;
    private String mComingFrom;

    public LockUnlockLocksRequestListener(BaseTokenRequest tokenRequest, AlarmApplication alarmApplication,
                                             ArrayList<Integer> lockIds, int desiredState, String comingFrom)
    {
        super(tokenRequest, alarmApplication);
        mLockIds = lockIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(LockUnlockLocksResponse response) {
        // The base handling runs only when the response has a non-empty error message; a null or
        // empty message skips it.
        if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
            super.notifyTokenValid(response);
        }

        // Polling starts in both cases, using the stored ids, desired state, customer id and
        // origin label.
        mApplication.getUberPollingManager().startPollingLocks(mLockIds, mDesiredState, getCustomerId(), mComingFrom);
    }

    @Override
    protected void doRequestFinished()
    {

    }
}
