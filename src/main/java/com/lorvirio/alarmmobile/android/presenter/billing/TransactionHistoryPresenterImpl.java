/*
 * Drives the transaction history screen: it asks the client for pages of payment or bill
 * transactions and for a transaction's PDF, tagging each request with an extras bundle, then turns
 * the responses passed to onUpdate into view calls. Fetched pages are appended to one of two
 * in-memory lists chosen by transaction group (0 for payments, 1 for bills), and the view is
 * handed the whole accumulated list. Every view call checks for an attached view first, so a
 * response arriving with no view only updates the caches. Progress indicators are shown before a
 * request and hidden on success, failure, an empty page or a connection failure after a retry.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.TransactionHistoryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionPdfRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponse;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryPresenterImpl extends AlarmPresenterImpl<TransactionHistoryView, TransactionHistoryClient> implements TransactionHistoryPresenter {

    /**
     * Accumulated items for transaction group 0; it grows with each non-empty history page and is
     * not cleared anywhere in this class.
     */
    private List<TransactionItem> mCachedPaymentList;
    /**
     * Same as the payment list, for transaction group 1.
     */
    private List<TransactionItem> mCachedBillList;

    public TransactionHistoryPresenterImpl(AlarmApplication app) {
        super(app);

        mCachedPaymentList = new ArrayList<>();
        mCachedBillList = new ArrayList<>();
    }

    @Override
    protected TransactionHistoryClient createClient() {
        return new TransactionHistoryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void getTransactionHistory(int customerId, String endDate, String startDate,
                                      int transactionGroup) {

        if (getView() != null) {
            getView().showProgressBar();
        }

        // Store which group we are pulling the data from.
        Bundle extras = new Bundle();
        // The group travels with the request so the response handler knows which cache to append
        // to; the response itself is not consulted for it.
        extras.putInt("transaction_group", transactionGroup);

        getClient().doGetTransactionHistoryRequest(customerId, endDate, startDate, transactionGroup, extras);
    }

    @Override
    public List<TransactionItem> getCachedTransactions(int transactionGroup) {

        // Returns a copy so callers cannot change the cache; any group other than 0 or 1 gives a
        // new empty list, so group 2 returns an empty list rather than null.
        if (transactionGroup == 0) {
            return new ArrayList<>(mCachedPaymentList);
        } else if (transactionGroup == 1) {
            return new ArrayList<>(mCachedBillList);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void getTransactionPdf(int customerId, int type, String transactionID, String filename) {

        if (getView() != null) {
            getView().showPdfDownloadProgressDialog();
        }

        Bundle bundle = new Bundle();
        // The filename is not sent with the request; it rides in the bundle and is read back when
        // the PDF bytes arrive, then passed to the view with them.
        bundle.putString("pdf_filename", filename);

        getClient().doGetTransactionPdf(customerId, type, transactionID, bundle);

    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraBundle) {

        // Responses of any other type fall through both checks and are ignored.
        if (response instanceof GetTransactionHistoryResponse) {
            handleGetTransactionHistoryResponse((GetTransactionHistoryResponse) response, extraBundle);
        } else if (response instanceof GetTransactionPdfResponse) {
            handleGetTransactionPdfResponse((GetTransactionPdfResponse) response, extraBundle);
        }
    }

    private void handleGetTransactionHistoryResponse(GetTransactionHistoryResponse response,
                                                     Bundle extras) {

        if (!response.isSuccess()) {
            if (getView() != null) {

                getView().hideProgressBar();

                getView().showErrorFromServer(response.getErrorMessage());
            }
            return;
        }

        List<TransactionItem> transactionItemList	= response.getTransactionItemList();

        // No more transactions coming from the server, this is how we know the end of the
        // list has been reached.
        if (transactionItemList.isEmpty()) {
            BaseLogger.i("No more transactions available");
            if (getView() != null) {
                getView().hideProgressBar();
            }
            return;
        }

        // Reads the group stored by getTransactionHistory; a bundle without the key yields 0 and
        // so falls into the payment branch.
        int transactionGroup	= extras.getInt("transaction_group");

        if (transactionGroup == 0) {
            // Appending rather than replacing lets repeated calls page through history: a first
            // page of 20 items and a second of 20 leave 40 cached items, and the view is given all
            // 40.
            mCachedPaymentList.addAll(transactionItemList);

            if (getView() != null) {
                getView().hideProgressBar();
                getView().displayPayments(mCachedPaymentList);
            }
        } else if (transactionGroup == 1) {
            mCachedBillList.addAll(transactionItemList);

            if (getView() != null) {
                getView().hideProgressBar();
                getView().displayBills(mCachedBillList);
            }
        }
    }

    private void handleGetTransactionPdfResponse(GetTransactionPdfResponse response,
                                                Bundle extras) {
        if (!response.isSuccess()) {
            if (getView() != null) {
                getView().dismissProgressDialog();

                getView().showErrorFromServer(response.getErrorMessage());
            }
            return;
        }

        byte[] pdfArray = response.getRawBytes();

        // A null or zero-length body counts as no PDF: the dialog closes but nothing is shown and
        // no error is reported to the view.
        if (pdfArray == null || pdfArray.length == 0) {
            BaseLogger.i("PDF does not exist");
            if (getView() != null) {
                getView().dismissProgressDialog();
            }
        } else {
            String filename = extras.getString("pdf_filename");
            if (getView() != null) {
                getView().dismissProgressDialog();
                getView().showPdf(pdfArray, filename);
            }
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }

        // The indicator is hidden only once the request has already retried; on a first failure it
        // stays up. The base class call below runs in both cases.
        if (request instanceof GetTransactionHistoryRequest && request.hasRetried()) {
            getView().hideProgressBar();
        } else if (request instanceof GetTransactionPdfRequest && request.hasRetried()) {
            getView().dismissProgressDialog();
        }

        super.onNoConnection(request);
    }

    @Override
    public void onRetryDialogConfirmed(String requestClassName) {
        if (getView() == null) {
            return;
        }

        // Re-shows the indicator matching the request, compared by canonical class name; any other
        // name changes nothing.
        if (GetTransactionHistoryRequest.class.getCanonicalName().equals(requestClassName)) {
            getView().showProgressBar();
        } else if (GetTransactionPdfRequest.class.getCanonicalName().equals(requestClassName)) {
            getView().showPdfDownloadProgressDialog();
        }
    }
}
