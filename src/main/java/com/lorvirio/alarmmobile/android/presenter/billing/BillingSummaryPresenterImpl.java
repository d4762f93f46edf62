/*
 * Fetches a customer's billing summary and renders it. The balance line comes first; then, when
 * the change-payment-method permission check passes, the saved payment method and auto pay state.
 * The last successful response is kept and replayed through onUpdate unless a refresh is forced,
 * and getCachedResponse exposes it. An exception anywhere in rendering is logged and shown as a
 * local error instead of the card views.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryView;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetBillingSummaryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class BillingSummaryPresenterImpl extends AlarmPresenterImpl<BillingSummaryView, BillingSummaryClient>
        implements BillingSummaryPresenter {

    /**
     * Holds only successful responses. It is set before rendering, so it stays even if rendering
     * then throws.
     */
    private GetBillingSummaryResponse mCachedResponse;

    public BillingSummaryPresenterImpl(AlarmApplication alarmApplication,
                                       IMultiSystemAccessManager msaManager) {
        super(alarmApplication, msaManager);
    }

    @Override
    public BillingSummaryClient createClient() {
        return new BillingSummaryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void getBillingSummary(int customerId, boolean forceRefresh) {
        // With a cache and no forced refresh, the response is replayed synchronously with null
        // userData, which the handler never reads. Otherwise a request is sent even if a cache
        // exists.
        if (!forceRefresh && hasCachedResponse()) {
            onUpdate(mCachedResponse, null);
        } else {
            getClient().doGetBillingSummaryRequest(customerId);
        }
    }

    @Override
    public GetBillingSummaryResponse getCachedResponse() {
        return mCachedResponse;
    }

    @Override
    public boolean hasCachedResponse() {
        return mCachedResponse != null;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle userData) {
        if (response instanceof GetBillingSummaryResponse) {
            handleBillingSummaryResponse((GetBillingSummaryResponse) response);
        }
    }

    private void handleBillingSummaryResponse(GetBillingSummaryResponse response) {
        // A response that arrives with no view is dropped without being cached.
        if (getView() == null) {
            return;
        }

        try {
            // An error returns before caching and before showCardViews, leaving any earlier cached
            // response in place.
            if (!response.isSuccess()) {
                // Display the server's error message
                getView().showErrorFromServer(response.getErrorMessage());
                return;
            }

            // Server response was successful: cache the billing summary information
            mCachedResponse = response;

            // Display past balance due information or information regarding the next payment due
            if (BillingUtils.isAmountGreaterThanZero(response.getAmountPastDue())) {
                // The amount and date are formatted with the view's locale and context, which is
                // why the attached view is checked above.
                String pastDue = response.getFormattedAmountPastDue(getView().getViewLocale());
                String pastDueDate = getMediumDateFormat(getView().getViewContext(),
                        response.getParsedPastDueDate().getTime());
                getView().displayBalancePastDue(pastDue, pastDueDate);
            } else {
                String nextPayment = response.getFormattedNextPaymentAmount(getView().getViewLocale());
                String nextPaymentDate = getMediumDateFormat(getView().getViewContext(),
                        response.getParsedNextPaymentDueDate().getTime());
                getView().displayBalanceDue(nextPayment, nextPaymentDate);
            }

            // Display payment method and autopay card, if authorized
            if (hasSufficientPermissions(new BillingViewChangePaymentMethodPermissionsChecker())) {
                // Check if a payment method is saved
                if (response.hasSavedPaymentMethod()) {
                    getView().showPaymentSettingsCard();

                    // Payment method was saved: display info based on payment method type
                    switch (response.getPaymentMethodInfo().getPaymentMethodType()) {
                        case 0:
                            getView().displayBankAccountInfo(response.getPaymentMethodInfo().getNickname(),
                                    maskNumber(response.getPaymentMethodInfo().getAchAccountNumber()));
                            break;
                        case 1:
                            getView().displayCreditCardInfo(response.getPaymentMethodInfo().getNickname(),
                                    maskNumber(response.getPaymentMethodInfo().getCreditCardNumber()));
                            break;
                        default:
                            break;
                    }

                    // Display autopay information
                    String nextAutoPaymentDate = getMediumDateFormat(getView().getViewContext(),
                            response.getParsedNextPaymentDueDate().getTime());
                    if (response.isAutoPayEnabled()) {
                        getView().displayAutoPayOn(nextAutoPaymentDate);
                    } else {
                        getView().displayAutoPayOff(nextAutoPaymentDate);
                    }
                } else {
                    getView().showNoPaymentMethodCard();
                }
            } else {
                getView().hideEditPaymentMethodCards();
            }
        } catch (Exception e) {
            BaseLogger.w(e, "Error in handleBillingSummaryResponse");
            getView().showLocalError();
            return;
        }

        getView().showCardViews();
    }

    // Converts a card or bank account number to a masked account number.
    private String maskNumber(String number) {
        return BillingUtils.maskNumber(number, false);
    }

    private String getMediumDateFormat(Context context, long dateInMillis) {
        return StringUtils.getMediumDateFormat(context, dateInMillis);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }

        // The progress indicator is dismissed only once a retried summary request has failed
        // again.
        if (request instanceof GetBillingSummaryRequest && request.hasRetried()) {
            getView().dismissProgressIndicator();
        }
        super.onNoConnection(request);
    }

    @Override
    public void onRetryDialogConfirmed(String retryFragmentTag) {
        // This is intentionally blank
    }
}
