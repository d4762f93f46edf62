/*
 * Holds the lock items from a web-service reply, set directly or copied from a dashboard response
 * together with its token status.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;

import java.util.ArrayList;

public class GetLocksListResponse extends BaseResponse {

    private ArrayList<LockItem> mLocksList;

    public GetLocksListResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setLocksList(dashboardResponse.getLockItems());
    }

    public GetLocksListResponse() {
    }

    public ArrayList<LockItem> getLocksList() {
        return mLocksList;
    }

    public void setLocksList(ArrayList<LockItem> mLocksList) {
        this.mLocksList = mLocksList;
    }


    /**
     * This takes a GetLocksListResponse parameter, so calls typed as Object still use
     * Object.equals. It compares the lock lists element by element, in order, and throws if either
     * list is null.
     */
    public boolean equals(GetLocksListResponse other) {
        if (other == null)
            return false;

        if (this == other)
            return true;

        if (getLocksList().size() != other.getLocksList().size())
            return false;

        for (int i = 0, len = getLocksList().size(); i < len; i++) {
            if (!getLocksList().get(i).equals(other.getLocksList().get(i)))
                return false;
        }

        return true;
    }
}
