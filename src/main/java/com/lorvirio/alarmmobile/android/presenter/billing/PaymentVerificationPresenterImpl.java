/*
 * Runs the payment-verification screen: it shows the amount and the chosen payment method, and
 * offers to save a new method or enroll in auto-pay. It fetches terms when auto-pay needs them and
 * submits the payment through its PaymentVerificationClient. Requests start from the switch and
 * confirm handlers. Results come back through onUpdate, onNoConnection and onRetryDialogConfirmed,
 * and each of these updates the view. The base presenter's processing flag is set before each
 * request and cleared when it ends, and handleBackButton reports it. Payment details ride in a
 * bundle from request to response rather than in fields.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.PaymentVerificationView;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OneTimePayWithAddEditPayMethAndSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.OneTimePayWithAddEditPayMethAndSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Locale;

public class PaymentVerificationPresenterImpl extends AlarmPresenterImpl<PaymentVerificationView, PaymentVerificationClient>
        implements PaymentVerificationPresenter
{
    //Cache the response for subsequent taps on the switch.
    private GetTermsResponse mCachedTermsResponse;
    /**
     * Set once the user accepts the replace dialog and never cleared in this class, so later taps
     * on the save box skip the dialog for the life of this presenter.
     */
    private boolean mAcceptedToReplacePaymentMethod;

    public PaymentVerificationPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager)
    {
        super(alarmApplication, multiSystemAccessManager);
    }

    @Override
    public void updatePaymentVerificationView()
    {
        try
        {
            GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
            PaymentMethodInfo selectedPaymentMethod = getView().getSelectedPaymentMethodInfo();
            String currencyCode = billingSummary.getCurrencyCode();
            String amount = getView().getAmountToPay();

            // With no saved method, every selection counts as different. Otherwise equals against
            // the summary's method decides, so an equal copy is treated as the same method.
            boolean areDifferent = billingSummary.hasSavedPaymentMethod() ?
                    !selectedPaymentMethod.equals(billingSummary.getPaymentMethodInfo()) : true;
            if (areDifferent)
            {
                //The user is paying with a different method of payment than the one
                //in their billing summary, and will have the option to save this payment
                //method for future payments.
                boolean hasViewPaymentsPermission = hasSufficientPermissions(new BillingViewChangePaymentMethodPermissionsChecker());
                // The flag tells the view whether the user may change payment methods, as judged
                // by the permissions checker.
                getView().showOptionToSaveNewPayment(hasViewPaymentsPermission);
            }
            else if (!billingSummary.isAutoPayEnabled())
            {
                //The user is paying with the same method of payment as their
                //billing summary, and if auto-pay is disabled, they will have
                //the option to enable auto-pay with this payment method.
                getView().showOptionToEnrollInAutoPay();
            }

            Locale locale = getView().getViewLocale();
            // Formats the raw amount string with the summary's currency code for the view's
            // locale.
            String amountFormatted = BillingUtils.formatCurrency(locale, currencyCode, amount);
            getView().displayAmount(amountFormatted);

            // type 0: bank account, type 1: credit card
            if (selectedPaymentMethod.getPaymentMethodType() == 0)
            {
                // Display the active payment method
                String paymentMethodOnRecord = selectedPaymentMethod.getAchAccountNumber();
                String maskedPaymentMethodNumber = BillingUtils.maskNumber(paymentMethodOnRecord, false);
                String formattedPaymentMethod = BillingUtils.formatPaymentMethod(selectedPaymentMethod.getNickname(), maskedPaymentMethodNumber);
                getView().displayBankAccountInfo(formattedPaymentMethod);
            }
            else if (selectedPaymentMethod.getPaymentMethodType() == 1)
            {
                String paymentMethodOnRecord = selectedPaymentMethod.getCreditCardNumber();
                String maskedPaymentMethodNumber = BillingUtils.maskNumber(paymentMethodOnRecord, false);
                String formattedPaymentMethod = BillingUtils.formatPaymentMethod(selectedPaymentMethod.getNickname(), maskedPaymentMethodNumber);
                getView().displayCreditCardInfo(formattedPaymentMethod);
            }

            //Add the view where the authorizations go
            getView().displayPaymentAuthorization();
        }
        catch (Exception e)
        {
            getView().showLocalError();
        }
    }

    @Override
    public void savePaymentChecked()
    {
        // After one acceptance, the replace dialog is skipped and its accept path runs directly,
        // revealing the nickname field and auto-pay option.
        if (mAcceptedToReplacePaymentMethod)
        {
            replaceSavePaymentDialogClicked();
        }
        else
        {
            getView().showReplacePaymentMethodDialog();
        }
    }

    @Override
    public void savePaymentUnchecked()
    {
        // Also turns the auto-pay switch off, so a hidden switch cannot still be on when confirm
        // reads isAutoPaySwitchOn.
        getView().hidePaymentMethodNicknameContainerView();
        getView().hideOptionToEnrollInAutoPay();
        getView().setAutoPaySwitchChecked(false);
    }

    @Override
    public void cancelSavePaymentDialogClicked()
    {
        // Cancelling unchecks the box again and leaves the acceptance flag false, so the next
        // check shows the dialog again.
        getView().setSavePaymentMethodCheckBox(false);
    }

    @Override
    public void replaceSavePaymentDialogClicked()
    {
        mAcceptedToReplacePaymentMethod = true;
        getView().showPaymentMethodNicknameContainerView();
        getView().showOptionToEnrollInAutoPay();
    }

    @Override
    public boolean autoPaySwitchTouched(int accountId, boolean isChecked)
    {
        // Terms are fetched only when the switch reports unchecked and the summary says terms must
        // be accepted. The return value tells the caller that a fetch or dialog is under way.
        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        //Return true if we start another request
        if (!isChecked && billingSummary.mustAcceptTerms())
        {
            getTermsAndConditions(accountId);
            return true;
        }
        return false;
    }

    private void getTermsAndConditions(int accountId)
    {
        // Set on both paths. The cached path clears it again at once through
        // handleGetTermsResponse.
        super.setProcessingRequest(true);

        if (!hasCachedTermsResponse())
        {
            notifyViewGetTermsRequestStarted();
            // The account id is used as the request's customer id.
            getClient().doGetTermsRequest(accountId);
        }
        else
        {
            // Reuses the earlier successful response, so the dialog appears without another
            // network call.
            handleGetTermsResponse(mCachedTermsResponse);
        }
    }

    private boolean hasCachedTermsResponse()
    {
        return mCachedTermsResponse != null;
    }

    @Override
    public void confirmPaymentButtonClicked(int accountId)
    {
        //Disable the button until the request has finished
        getView().setConfirmPaymentButtonEnabled(false);
        // The button was just disabled; the one early return below re-enables it.
        getView().hideAllInvalidInputMessages();

        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        String currencyCode = billingSummary.getCurrencyCode();
        String amountToPay = getView().getAmountToPay();
        PaymentMethodInfo selectedPaymentMethodInfo = getView().getSelectedPaymentMethodInfo();
        // Stays false without a saved method. With one, equals decides whether the summary's
        // method is being used.
        boolean useExistingPayment = false;
        if (billingSummary.hasSavedPaymentMethod())
        {
            useExistingPayment = selectedPaymentMethodInfo.equals(billingSummary.getPaymentMethodInfo());
        }
        boolean enrollInAutoPay = getView().isAutoPaySwitchOn();
        // The accept-terms flag sent with the request is simply whether the auto-pay switch is on.
        boolean hasMustAcceptTerms = enrollInAutoPay;
        boolean savePaymentMethodForFuture = false;

        if (useExistingPayment)
        {
            //Pay using the payment method currently listed on the billing summary.
            selectedPaymentMethodInfo = billingSummary.getPaymentMethodInfo();
        }
        else
        {
            //Pay using a payment method other than the one associated with the billing summary.
            savePaymentMethodForFuture = getView().isSavePayMethodForFutureChecked();
            if (savePaymentMethodForFuture)
            {
                String paymentMethodNickname = getView().getAccountNicknameInput();
                // An empty nickname stops here before the processing flag is set, so no request
                // starts and the user can correct it and confirm again.
                if (BaseStringUtils.isNullOrEmpty(paymentMethodNickname))
                {
                    getView().showPaymentMethodNicknameIsEmpty();
                    getView().setConfirmPaymentButtonEnabled(true);
                    return;
                }
                else
                {
                    // The nickname is written onto the selected object itself, so both the request
                    // and the bundle carry it.
                    selectedPaymentMethodInfo.setNickname(paymentMethodNickname);
                }
            }
        }
        super.setProcessingRequest(true);
        notifyViewOneTimePayRequestStarted();

        //Pass along data used in the bundle for the response
        Bundle bundle = new Bundle();
        // These keys must match those read in handleOneTimePaymentResponse; a missing key would
        // come back there as null or false.
        bundle.putParcelable("selected_payment_method_info", selectedPaymentMethodInfo);
        bundle.putString("amount_to_pay", amountToPay);
        bundle.putString("currency_code", currencyCode);
        bundle.putBoolean("save_payment_method_for_future", savePaymentMethodForFuture);
        bundle.putBoolean("enroll_in_auto_pay", enrollInAutoPay);

        // savePaymentMethodForFuture can only be true here when a method other than the summary's
        // is being used.
        getClient().doOneTimePayWithAddEditPayMethAndSetAutoPayRequest(
                accountId, selectedPaymentMethodInfo, hasMustAcceptTerms,
                enrollInAutoPay, currencyCode, amountToPay, useExistingPayment,
                savePaymentMethodForFuture, bundle
        );
    }

    @Override
    public boolean handleBackButton()
    {
        // True while a request is in flight, and false once a response or a final no-connection
        // has cleared the flag.
        return super.isProcessingRequest();
    }

    private void notifyViewGetTermsRequestStarted()
    {
        // Paired with notifyViewGetTermsRequestEnded, which undoes both steps; the retry path
        // calls this again.
        getView().setAutoPaySwitchEnabled(false);
        getView().showProgressDialog();
    }

    private void notifyViewGetTermsRequestEnded()
    {
        getView().dismissActiveProgressDialog();
        getView().setAutoPaySwitchEnabled(true);
    }

    private void notifyViewOneTimePayRequestStarted()
    {
        // The confirm button is re-enabled only after a final no-connection; after a response the
        // confirmation screen is opened instead.
        getView().setConfirmPaymentButtonEnabled(false);
        getView().showProcessingPaymentDialog();
    }

    private void notifyViewOneTimePayRequestEnded()
    {
        // Only dismisses the dialog; callers that need the confirm button back enable it
        // themselves.
        getView().dismissActiveProgressDialog();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T data, Bundle bundle)
    {
        // Dispatches on the response type; only the payment response uses the bundle.
        if (data instanceof OneTimePayWithAddEditPayMethAndSetAutoPayResponse)
        {
            OneTimePayWithAddEditPayMethAndSetAutoPayResponse response = (OneTimePayWithAddEditPayMethAndSetAutoPayResponse) data;
            handleOneTimePaymentResponse(response, bundle);
        }
        else if (data instanceof GetTermsResponse)
        {
            GetTermsResponse response = (GetTermsResponse) data;
            handleGetTermsResponse(response);
        }
    }

    private void handleOneTimePaymentResponse(OneTimePayWithAddEditPayMethAndSetAutoPayResponse response, Bundle bundle)
    {
        // Cleared before the view check, so a response that arrives after the view is gone still
        // ends the processing state.
        super.setProcessingRequest(false);
        if (getView() == null)
        {
            return;
        }
        notifyViewOneTimePayRequestEnded();

        String currencyCode = bundle.getString("currency_code");
        String amountToPay = bundle.getString("amount_to_pay");
        PaymentMethodInfo paymentMethodInfo = bundle.getParcelable("selected_payment_method_info");
        boolean savePaymentMethodForFuture = bundle.getBoolean("save_payment_method_for_future");
        boolean enrollInAutoPay = bundle.getBoolean("enroll_in_auto_pay");

        // Outcomes are checked in order: full success, then a failed payment, then paid but the
        // method not saved, then paid but auto-pay not set. A failed payment reports the requested
        // amount from the bundle and an empty transaction id. A paid request with save checked
        // whose save failed opens a successful confirmation that carries the server's error
        // message.
        if (response.isSuccess())
        {
            //Payment methods and auto-pay successfully updated
            startConfirmationView(
                    true,
                    currencyCode,
                    response.getAmountPaid(),
                    response.getTransactionId(),
                    paymentMethodInfo,
                    false,
                    ""
            );
        }
        else if (!response.isOneTimePaymentSuccess())
        {
            //No successful update
            startConfirmationView(
                    false,
                    currencyCode,
                    amountToPay,
                    "",
                    paymentMethodInfo,
                    false,
                    ""
            );
        }
        else if (savePaymentMethodForFuture && !response.isAddEditPaymentMethodSuccess())
        {
            //Payment method failed to save
            startConfirmationView(
                    true,
                    currencyCode,
                    response.getAmountPaid(),
                    response.getTransactionId(),
                    paymentMethodInfo,
                    true,
                    response.getErrorMessage()
            );
        }
        else if (enrollInAutoPay && !response.isSetAutoPaySuccess())
        {
            //Payment method saved, but auto-pay could've failed
            startConfirmationView(
                    true,
                    currencyCode,
                    response.getAmountPaid(),
                    response.getTransactionId(),
                    paymentMethodInfo,
                    true,
                    response.getErrorMessage()
            );
        }
    }

    private void handleGetTermsResponse(GetTermsResponse response)
    {
        super.setProcessingRequest(false);
        if (getView() == null)
        {
            return;
        }
        notifyViewGetTermsRequestEnded();
        // Only a successful response is cached, so after an error the next switch touch fetches
        // the terms again.
        if (!response.isSuccess())
        {
            getView().showErrorFromServer(response.getErrorMessage());
        }
        else
        {
            mCachedTermsResponse = response;
            getView().showTermsAndConditionsDialog(response.getTermsAndConditions());
        }
    }

    private void startConfirmationView(boolean success, String currencyCode, String amountPaid, String transactionId,
                                       PaymentMethodInfo paymentMethodInfo,
                                       boolean hasError, String errorMessage)
    {
        getView().startPaymentConfirmationView(
                success,
                currencyCode,
                amountPaid,
                transactionId,
                paymentMethodInfo,
                hasError,
                errorMessage
        );
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        if (getView() == null)
        {
            return;
        }

        // Only a request that has already retried restores the UI and clears the processing flag.
        // Before that, the UI is left as it is and only the base handler runs.
        if (request.hasRetried())
        {
            if (request instanceof GetTermsRequest)
            {
                notifyViewGetTermsRequestEnded();
            }
            else if (request instanceof OneTimePayWithAddEditPayMethAndSetAutoPayRequest)
            {
                notifyViewOneTimePayRequestEnded();
                // Re-enabled here because notifyViewOneTimePayRequestEnded only dismisses the
                // dialog.
                getView().setConfirmPaymentButtonEnabled(true);
            }
            super.setProcessingRequest(false);
        }
        super.onNoConnection(request);
    }

    @Override
    public void onRetryDialogConfirmed(String requestName)
    {
        if (getView() == null)
        {
            return;
        }

        // Retrying puts the screen back into the same processing state as the first attempt,
        // matched by canonical request name.
        super.setProcessingRequest(true);
        if (GetTermsRequest.class.getCanonicalName().equals(requestName))
        {
            notifyViewGetTermsRequestStarted();
        }
        else if (OneTimePayWithAddEditPayMethAndSetAutoPayRequest.class.getCanonicalName().equals(requestName))
        {
            notifyViewOneTimePayRequestStarted();
        }
    }

    @Override
    protected PaymentVerificationClient createClient()
    {
        // The client gets this presenter as its listener, which is how responses reach onUpdate.
        return new PaymentVerificationClientImpl(mAlarmApplication,
                mAlarmApplication.getRequestProcessor(), this);
    }
}
