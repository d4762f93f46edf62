/*
 * Declares the contract between TransactionHistoryPresenter and the history screen, which also
 * serves as the hub for its page fragments. Pages register under a transaction group and ask for
 * transactions or a PDF through it. The results come back through the display and showPdf calls.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.util.List;

/**
 * View contract of the transaction history screen. Its pages (payments, bills) register with it
 * and reach the presenter through it.
 */
public interface TransactionHistoryView extends AlarmView<TransactionHistoryPresenter> {
    /**
     * Dates are passed as UTC strings, end date first. transactionGroup is the same int key used
     * by getCachedTransactions and registerChildFragment.
     */
    void getTransactionHistory(String endDateUtc, String startDateUtc, int transactionGroup);

    List<TransactionItem> getCachedTransactions(int transactionGroup);

    void displayPayments(List<TransactionItem> paymentItems);

    void displayBills(List<TransactionItem> payableItems);

    void showPaymentDetails(String paymentType, String invoiceTime, String label, String amount, boolean viewInvoiceBtn,
                            String transactionId, boolean hidePaymentMethod, String formatPaymentMethod);

    void getTransactionPdf(int transactionType, String transactionId);

    /**
     * The PDF arrives as raw bytes, together with the file name to use for it.
     */
    void showPdf(byte[] statementPdf, String fileName);

    void showPdfDownloadProgressDialog();

    void dismissProgressDialog();

    void showProgressBar();

    void hideProgressBar();

    void showErrorFromServer(String error);

    void showLocalError();

    void registerChildFragment(TransactionHistoryPageFragment UI, int transactionGroup);

    void unregisterChildFragment(TransactionHistoryPageFragment UI, int transactionGroup);
}
