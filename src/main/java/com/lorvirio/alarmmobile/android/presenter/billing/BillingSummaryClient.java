package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the billing summary screen.
 */
public interface BillingSummaryClient extends AlarmClient {
    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetBillingSummaryRequest
     */
    void doGetBillingSummaryRequest(int customerId);
}
