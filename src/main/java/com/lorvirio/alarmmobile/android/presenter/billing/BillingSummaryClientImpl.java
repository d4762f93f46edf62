/*
 * Queues a billing summary request for a customer, without a userData bundle, and admits only
 * responses whose request class has GetBillingSummaryRequest's canonical name.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetBillingSummaryRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class BillingSummaryClientImpl extends AlarmClientImpl implements BillingSummaryClient {

    public BillingSummaryClientImpl(AlarmApplication alarmApplication,
                                    IRequestProcessor requestProcessor,
                                    AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);

    }

    public void doGetBillingSummaryRequest(int customerId) {
        GetBillingSummaryRequest request = new GetBillingSummaryRequest(customerId);
        queueBaseModelRequest(request);
    }

    /**
     * A subclass of GetBillingSummaryRequest would have a different canonical name and so would
     * not match.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return GetBillingSummaryRequest.class.getCanonicalName().equals(requestClassName);
    }
}
