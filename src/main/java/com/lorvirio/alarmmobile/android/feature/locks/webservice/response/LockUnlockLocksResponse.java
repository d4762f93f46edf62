package com.lorvirio.alarmmobile.android.feature.locks.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.util.List;

/**
 * Response for LockUnlockLocks: the ids of the locks the server validated for the command.
 */
public class LockUnlockLocksResponse extends BaseCommandResponse
{
    private List<Integer> mValidatedLockIds;

    public List<Integer> getValidatedLockIds()
    {
        return mValidatedLockIds;
    }

    public void setValidatedLockIds(List<Integer> validatedLockIds)
    {
        mValidatedLockIds = validatedLockIds;
    }
}
