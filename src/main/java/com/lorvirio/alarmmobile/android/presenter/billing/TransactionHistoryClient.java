package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the transaction history screen.
 */
public interface TransactionHistoryClient extends AlarmClient {
    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetTransactionHistoryRequest
     */
    void doGetTransactionHistoryRequest(int customerId, String endDate, String startDate, int transactionGroup, Bundle extras);

    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetTransactionPdfRequest
     */
    void doGetTransactionPdf(int customerId, int type, String transactionID, Bundle extras);
}
