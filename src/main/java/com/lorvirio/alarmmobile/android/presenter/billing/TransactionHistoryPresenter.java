/*
 * Declares fetching one transaction group's history for a date range, reading back what is kept
 * for a group, and fetching one transaction's PDF.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.TransactionHistoryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.util.List;

/**
 * Presenter of the transaction history screen; it keeps the transactions of each group.
 */
public interface TransactionHistoryPresenter extends AlarmPresenter<TransactionHistoryView, TransactionHistoryClient> {
    void getTransactionHistory(int customerId, String endDate, String startDate, int transactionGroup);

    /**
     * Takes the same transactionGroup value as getTransactionHistory, which is how each group's
     * kept transactions are read back.
     */
    List<TransactionItem> getCachedTransactions(int transactionGroup);

    /**
     * The filename parameter has no counterpart in the client's doGetTransactionPdf.
     */
    void getTransactionPdf(int customerId, int type, String transactionID, String filename);
}
