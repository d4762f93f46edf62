package com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The id of the log transfer support asked for, 0 when none is pending.
 */
public class GetPendingLogTransferIdResponse extends BaseResponse {

    private int mTransferId;

    public int getTransferId() {
        return mTransferId;
    }

    public void setTransferId(int transferId) {
        mTransferId = transferId;
    }
}
