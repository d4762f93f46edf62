package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.BillingSummaryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * Presenter of the billing summary screen; it keeps the last good summary, which the payment
 * screens are started with.
 */
public interface BillingSummaryPresenter extends AlarmPresenter<BillingSummaryView, BillingSummaryClient> {
    /**
     * Shows the cached summary, or asks the server when there is none or forceRefresh is set.
     */
    void getBillingSummary(int customerId, boolean forceRefresh);

    GetBillingSummaryResponse getCachedResponse();

    boolean hasCachedResponse();
}
