/*
 * Presents the payment method screen: it fills the view from the billing summary the view holds,
 * and runs the auto-pay switch workflow. Turning auto-pay off sends the change directly, while
 * turning it on first fetches and shows terms when the summary says they must be accepted, and the
 * change is sent only after the user accepts. A processing flag raised at each request start and
 * cleared on each response or on a connection failure after a retry blocks the edit button and is
 * reported by handleBackButton. The first successful terms response is cached so later enable
 * attempts skip the network.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.ViewPaymentMethodView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

/**
 * Manager class for the ViewPaymentMethodView. Performs service calls, error handling, and data
 * manipulation on behalf of the view.
 */
public class ViewPaymentMethodPresenterImpl extends AlarmPresenterImpl<ViewPaymentMethodView, ViewPaymentMethodClient> implements ViewPaymentMethodPresenter {

    /**
     * Null until a successful terms response arrives; once set, getTermsAndConditions reuses it
     * and sends no further terms request.
     */
    private GetTermsResponse mCachedTermsResponse;

    public ViewPaymentMethodPresenterImpl(AlarmApplication app) {
        super(app);
    }

    @Override
    protected ViewPaymentMethodClient createClient() {
        return new ViewPaymentMethodClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentMethodView() {

        // Reads the summary from the view rather than the network, so the view must be attached
        // and must already hold a summary with payment method info.
        GetBillingSummaryResponse summaryResponse	= getView().getBillingSummaryResponse();
        PaymentMethodInfo paymentMethodInfo		= summaryResponse.getPaymentMethodInfo();

        // Type 0 shows bank account details and type 1 credit card details; any other type shows
        // neither, but the auto-pay switch below is still set.
        if (paymentMethodInfo.getPaymentMethodType() == 0) {

            // Show the bank account info.
            String bankName			= paymentMethodInfo.getNickname();
            String bankAccountNumber	= maskNumberLong(paymentMethodInfo.getAchAccountNumber());

            getView().displayBankAccountInfo(bankName, bankAccountNumber);
        } else if (paymentMethodInfo.getPaymentMethodType() == 1) {

            // Show the credit card info.
            String creditCardNickname        = paymentMethodInfo.getNickname();
            String creditCardNumber			= maskNumberLong(paymentMethodInfo.getCreditCardNumber());
            String creditCardName			= paymentMethodInfo.getNameOnPaymentMethod();
            // Month and year are combined by BillingUtils into one expiry string for the view.
            String creditCardExpDate		= BillingUtils.formatCreditCardExpDate(paymentMethodInfo.getCreditCardExpMonth(), paymentMethodInfo.getCreditCardExpYear());

            getView().displayCreditCardInfo(creditCardNickname, creditCardNumber, creditCardName, creditCardExpDate);
        }

        getView().setAutoPaySwitchChecked(summaryResponse.isAutoPayEnabled());
    }

    private void getTermsAndConditions(int accountId) {
        // The flag is raised even on the cached path; handleGetTermResponse then clears it again
        // in the same call.
        setProcessingRequest(true);
        if(!hasCachedTermsResponse()) {
            notifyViewRequestStarted();
            getClient().doGetTermsRequest(accountId);
        } else {
            // Calling the response handler directly reuses its logic: it ends the request UI and
            // shows the terms dialog without a server round trip.
            handleGetTermResponse(mCachedTermsResponse);
        }
    }

    private boolean hasCachedTermsResponse(){
        return mCachedTermsResponse != null;
    }

    private void setAutoPay(int accountId, boolean autoPayEnabled) {
        setProcessingRequest(true);
        notifyViewRequestStarted();
        Bundle extras = new Bundle();
        // The requested state goes in the bundle because the response handler applies it to the
        // view's summary only after the server reports success.
        extras.putBoolean("auto_pay_enabled", autoPayEnabled);
        getClient().doSetAutoAutoPayRequest(accountId, autoPayEnabled, extras);
    }

    @Override
    public void editMenuButtonClicked() {
        if (!isProcessingRequest()) {
            getView().startNextView();
        }
    }

    @Override
    public boolean handleBackButton() {
        // Returns the processing flag, true from a request's start until its response or a
        // connection failure after a retry.
        return isProcessingRequest();
    }

    @Override
    public void termsDialogAcceptClicked(int accountId) {
        // When the summary requires terms, accepting them here is the path that sends the enable
        // request.
        setAutoPay(accountId, true);
    }

    @Override
    public void termsDialogCancelClicked() {
        // Only re-enables the switch; its checked state is not changed here, since it is set only
        // from a successful response or from updatePaymentMethodView.
        getView().setAutoPaySwitchEnabled(true);
    }

    @Override
    public boolean autoPaySwitchTouched(int accountId, boolean autoPayEnabled) {
        // The argument is the current state and the request asks for its opposite: true sends a
        // disable, while false either sends an enable or, when terms must be accepted, fetches
        // terms first.
        if (autoPayEnabled) {
            setAutoPay(accountId, false);
        } else {
            if (getView().getBillingSummaryResponse().mustAcceptTerms()) {
                getTermsAndConditions(accountId);
            } else {
                setAutoPay(accountId, true);
            }
        }
        // Returns true whichever branch ran.
        return true;
    }

    private void notifyViewRequestStarted() {
        getView().setAutoPaySwitchEnabled(false);
        getView().showAutoPayProgressDialog();
    }

    private void notifyViewRequestEnded() {
        getView().dismissAutoPayProgressDialog();
        getView().setAutoPaySwitchEnabled(true);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraBundle) {
        if (response instanceof SetAutoPayResponse) {
            handleSetAutoPayResponse((SetAutoPayResponse) response, extraBundle);
        } else if (response instanceof GetTermsResponse) {
            handleGetTermResponse((GetTermsResponse) response);
        }
    }

    private void handleSetAutoPayResponse(SetAutoPayResponse response, Bundle extras) {
        setProcessingRequest(false);
        if (getView() == null) {
            return;
        }
        notifyViewRequestEnded();

        // The state comes from the bundle set in setAutoPay, not from the response; a missing key
        // reads as false.
        boolean autoPayEnabled = extras.getBoolean("auto_pay_enabled");
        if (!response.isSuccess()) {
            getView().showErrorFromServer(response.getErrorMessage());
        } else {
            // Updating the view's summary keeps later updatePaymentMethodView calls and switch
            // touches consistent; once enabled, terms are marked accepted so a later re-enable
            // skips the terms dialog.
            getView().getBillingSummaryResponse().setAutoPayEnabled(autoPayEnabled);
            if (autoPayEnabled) {
                getView().getBillingSummaryResponse().setMustAcceptTerms(false);
            }
            getView().setAutoPaySwitchChecked(autoPayEnabled);
        }
    }

    private void handleGetTermResponse(GetTermsResponse response) {
        setProcessingRequest(false);
        if (getView() == null) {
            return;
        }
        notifyViewRequestEnded();

        if (!response.isSuccess()) {
            getView().showErrorFromServer(response.getErrorMessage());
        } else {
            // Only successful responses are cached, so after a failed lookup the next enable
            // attempt requests terms again.
            mCachedTermsResponse = response;
            getView().showTermsAndConditionsDialog(response.getTermsAndConditions());
        }

    }

    private String maskNumberLong(String number) {

        // Shared by the bank account and credit card branches so both numbers are masked the same
        // way.
        return BillingUtils.maskNumber(number, true);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }

        // The progress dialog and processing flag are released only once the request has already
        // retried; on a first failure both stay as they are. The base class call below runs in
        // every case.
        if (request.hasRetried() && (request instanceof SetAutoPayRequest || request instanceof GetTermsRequest)) {
            notifyViewRequestEnded();
            setProcessingRequest(false);
        }

        super.onNoConnection(request);
    }

    @Override
    public void onRetryDialogConfirmed(String classCanonicalName) {
        if (getView() == null) {
            return;
        }

        // Ignores the class name: any confirmed retry raises the processing flag, disables the
        // switch and shows the progress dialog.
        setProcessingRequest(true);
        notifyViewRequestStarted();
    }
}
