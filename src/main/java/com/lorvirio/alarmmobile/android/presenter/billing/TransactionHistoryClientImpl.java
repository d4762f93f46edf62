/*
 * Builds transaction history and transaction PDF web service requests from the presenter's
 * arguments and queues them through the inherited AlarmClientImpl methods together with the
 * caller's extras bundle. isUpdateRelevant matches on the canonical class names of those same two
 * request types.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionPdfRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * MVP client for the TransactionHistoryPresenter.
 */
public class TransactionHistoryClientImpl extends AlarmClientImpl implements TransactionHistoryClient {

    public TransactionHistoryClientImpl(AlarmApplication alarmApplication,
                                        IRequestProcessor requestProcessor,
                                        AlarmClient.AlarmClientListener presenter) {
        super(alarmApplication, requestProcessor, presenter);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Matching is by canonical class name string, so null or any other request name gives
        // false, and only the two request types this client builds count as relevant.
        return GetTransactionHistoryRequest.class.getCanonicalName().equals(requestClassName) ||
        GetTransactionPdfRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void doGetTransactionHistoryRequest(int customerId, String endDate, String startDate,
                                               int transactionGroup, Bundle extras) {
        GetTransactionHistoryRequest request = new GetTransactionHistoryRequest(customerId, endDate, startDate, transactionGroup);

        // The extras bundle is queued with the request rather than kept here; the presenter reads
        // its transaction group back from it when the response arrives.
        queueBaseModelRequest(request, extras);
    }

    @Override
    public void doGetTransactionPdf(int customerId, int type, String transactionID, Bundle extras) {
        GetTransactionPdfRequest request =
                new GetTransactionPdfRequest(customerId, type, transactionID);

        queueBaseModelRequest(request, extras);
    }
}
