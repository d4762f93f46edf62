/*
 * Drives the screen where a customer adds or replaces a payment method and may change auto pay in
 * the same step. A save validates the form, then either sends straight away for user action 1 or
 * shows a replace dialog for action 2. Touching the auto pay switch before terms are accepted
 * fetches the terms, keeps them after the first success, and shows them. A processing flag blocks
 * further saves and back presses while a request is out. Each response handler clears it, and so
 * does a no-connection callback after a retry. A successful save updates the view's in-memory
 * billing summary instead of fetching it again.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AddEditPaymentMethodWithSetAutoPayView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.PaymentMethodHelper;
import com.lorvirio.alarmmobile.android.util.PaymentMethodValidator;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class AddEditPaymentMethodWithSetAutoPayPresenterImpl extends AlarmPresenterImpl<AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayClient>
        implements AddEditPaymentMethodWithSetAutoPayPresenter {

    /**
     * Set on the first successful terms response and never cleared, so later switch touches on
     * this presenter show the same terms without a request.
     */
    private GetTermsResponse mCachedTermsResponse;
    /**
     * Keeps the one-payment-method dialog to at most one showing per presenter instance.
     */
    private boolean mWasOnePayMethOnlyDialogShown;


    public AddEditPaymentMethodWithSetAutoPayPresenterImpl(AlarmApplication alarmApplication,
                                                           IMultiSystemAccessManager msaManager) {
        super(alarmApplication, msaManager);
    }

    @Override
    protected AddEditPaymentMethodWithSetAutoPayClient createClient() {
        // Registers this presenter as the client's listener.
        return new AddEditPaymentMethodWithSetAutoPayClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void saveMenuButtonClicked(int customerId) {

        // If request is processing, ignore button clicks
        if (isProcessingRequest()) {
            return;
        }

        // Old messages are cleared first so that only errors for the current input remain after
        // validation.
        getView().hideAllInvalidInputMessages();
        Bundle newPaymentMethod = getView().getNewPaymentMethod();

        // Display any validation errors
        boolean newPaymentMethodIsValid = !PaymentMethodHelper.updateViewIfPaymentMethodIsInvalid(getView(), newPaymentMethod) ;

        // Only for valid input: action 1 sends at once, action 2 only shows the replace dialog and
        // sends nothing, and any other value does nothing.
        int userAction = getView().getUserAction();
        if (newPaymentMethodIsValid) {
            if (userAction == 1) {
                saveNewPaymentMethod(customerId, newPaymentMethod);
            } else if (userAction == 2) {
                getView().showReplacePaymentMethodDialog(newPaymentMethod);
            }
        }
    }

    @Override
    public void replacePaymentMethodButtonClicked(int customerId, Bundle newPaymentMethod) {
        // No validation or processing check happens here; the bundle is sent as given.
        saveNewPaymentMethod(customerId, newPaymentMethod);
    }

    private void saveNewPaymentMethod(int customerId, Bundle newPaymentMethodAttributes) {
        // Set before sending so that repeat taps are ignored until the response, or a
        // no-connection callback after a retry, clears it.
        setProcessingRequest(true);
        getView().showProgressDialog();
        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();


        PaymentMethodInfo newPaymentMethodInfo = BillingUtils.convertToPaymentMethodInfo(newPaymentMethodAttributes);
        boolean newAutoPayEnabled = newPaymentMethodAttributes.getBoolean("auto_pay_enabled");

        // True only when the form's switch differs from the current summary. Auto pay on in both
        // gives false, so only the method is updated; off in the summary and on in the form gives
        // true.
        boolean isEnrollmentChanged = billingSummary.isAutoPayEnabled() != newAutoPayEnabled;

        // Create userData bundle that will get passed to client and in union passed to update
        Bundle userData = new Bundle();
        // These three keys are read back in handleAddEditPaymentMethodWithSetAutoPayResponse.
        userData.putBoolean("auto_pay_enrollment_changed", isEnrollmentChanged);
        userData.putParcelable("new_payment_method", newPaymentMethodInfo);
        userData.putBoolean("auto_pay_enabled", newAutoPayEnabled);

        getClient().doAddEditPaymentMethodWithSetAutoPayRequest(customerId, newPaymentMethodInfo, isEnrollmentChanged, newAutoPayEnabled, userData);
    }

    @Override
    public boolean handleBackButton() {
        if (isProcessingRequest()){
            // Ignore button click if a request is processing
            return true;
        }

        // If the user has began editing the payment method inputs, show a dialog warning of changes not being saved
        Bundle newPaymentMethod = getView().getNewPaymentMethod();
        // Type 0 is checked as a bank account and 1 as a credit card; any other type counts as no
        // input, so the method returns false.
        int selectedPaymentMethodType = newPaymentMethod.getInt("payment_method_type");

        boolean userHasInput = false;
        if (selectedPaymentMethodType == 0) {
            userHasInput = PaymentMethodValidator.bankAccountViewHasUserInput(newPaymentMethod);
        } else if (selectedPaymentMethodType == 1) {
            userHasInput = PaymentMethodValidator.creditCardViewHasUserInput(newPaymentMethod);
        }

        if (userHasInput) {
            getView().showUnSavedChangesDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean autoPaySwitchTouched(int customerId, boolean isNewChecked, int clickedSwitchPosition, Bundle newPaymentMethod) {

        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        boolean hasAcceptedTerms = !billingSummary.mustAcceptTerms();
        // Acts only when isNewChecked is false and the summary still requires terms: the switch is
        // disabled, the terms are fetched or replayed, and true is returned. Every other case
        // returns false with no side effects.
        if (!isNewChecked && !hasAcceptedTerms) {
            // Prevent switch from being checked until user has accepted terms
            getView().setAutoPaySwitchEnabled(false, clickedSwitchPosition);
            getTermsAndConditions(customerId, newPaymentMethod);
            return true;
        }

        return false;
    }

    private void getTermsAndConditions(int customerId, Bundle newPaymentMethod) {
        setProcessingRequest(true);
        // The first time shows progress and makes a request; after that the cached response is
        // handled at once. In both paths the form bundle travels as userData to the terms dialog.
        if (!hasCachedTermsResponse()) {
            getView().showProgressDialog();
            getClient().doGetTermsRequest(customerId, newPaymentMethod);
        } else {
            // We have a cached response, so call handle it immediately
            handleGetTermsResponse(mCachedTermsResponse, newPaymentMethod);
        }
    }

    @Override
    public void pageSelected(int selectedPageIndex, boolean wasSelectedProgrammatically) {
        // Page changes made by code never trigger the dialog.
        if (wasSelectedProgrammatically) {
            return;
        }

        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        if (billingSummary.hasSavedPaymentMethod() &&
                !mWasOnePayMethOnlyDialogShown) {
            getView().showOnePaymentMethodOnlyDialog();
            mWasOnePayMethOnlyDialogShown = true;
        }
    }

    private boolean hasCachedTermsResponse() {
        return mCachedTermsResponse != null;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle userData) {
        // Any other response type is ignored.
        if (response instanceof AddEditPaymentMethodWithSetAutoPayResponse) {
            handleAddEditPaymentMethodWithSetAutoPayResponse((AddEditPaymentMethodWithSetAutoPayResponse) response, userData);
        } else if (response instanceof GetTermsResponse) {
            handleGetTermsResponse((GetTermsResponse) response, userData);
        }
    }

    private void handleAddEditPaymentMethodWithSetAutoPayResponse(AddEditPaymentMethodWithSetAutoPayResponse response, Bundle userData) {
        // Cleared before the view check, so a response that arrives with no view still unblocks
        // later requests.
        setProcessingRequest(false);
        if (getView() == null)
            return;

        getView().dismissActiveProgressDialog();

        // Update the in-memory billing summary data based on the response
        boolean isEnrollmentChanged =
                userData.getBoolean("auto_pay_enrollment_changed");

        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        // When the method itself failed, the message depends on whether an enrollment change was
        // also sent. When only the auto pay part failed, a partial-success message is shown.
        if (!response.isSuccess()) {
            // The overall request failed
            if (!response.isAddEditPaymentMethodSuccess()) {
                // The new payment method was not added/edited
                if (isEnrollmentChanged) {
                    getView().displayAddEditPaymentMethodAndSetAutoPayFailed(response.getErrorMessage());
                } else {
                    getView().displayAddEditPaymentMethodFailed(response.getErrorMessage());
                }
            } else if (!response.isSetAutoPaySuccess()) {
                // The new payment method was added/edited, but the enroll/unenroll failed
                getView().displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(response.getErrorMessage());
            }
        } else {
            // The new payment method was added/edited and auto pay enroll/unenroll succeeded
            PaymentMethodInfo newPaymentMethod =
                    userData.getParcelable("new_payment_method");
            // The summary object is changed in place, so later getBillingSummary calls on the view
            // see the new method without a refetch.
            billingSummary.setPaymentMethodInfo(newPaymentMethod);
            if (isEnrollmentChanged) {
                boolean isAutoPayEnabled = userData.getBoolean("auto_pay_enabled");
                getView().displayAddEditPaymentMethodAndSetAutoPaySucceeded();
                billingSummary.setAutoPayEnabled(isAutoPayEnabled);
                // With auto pay now on, clearing mustAcceptTerms means autoPaySwitchTouched will
                // not ask for terms again.
                if (isAutoPayEnabled) {
                    // Since AutoPay is turned on, the mustAcceptTerms flag has been turned off
                    billingSummary.setMustAcceptTerms(false);
                }
            } else {
                // Only the new payment method was updated
                getView().displayAddEditPaymentMethodSucceeded();
            }
        }
    }

    private void handleGetTermsResponse(GetTermsResponse response, Bundle userData) {
        // Cleared before the view check, for the same reason as in the save handler.
        setProcessingRequest(false);
        if (getView() == null) {
            return;
        }
        getView().dismissActiveProgressDialog();

        if (!response.isSuccess()) {
            getView().handleErrorFromServer(response.getErrorMessage(), userData);
        } else {
            // Only successful responses are cached; after a failure the next switch touch requests
            // the terms again.
            mCachedTermsResponse = response;
            getView().showTermsAndConditionsDialog(response.getTermsAndConditions(), userData);
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }

        // Progress and the flag are reset only after a retry has also failed, and only for this
        // screen's two requests; on a first failure both stay as they are.
        if (request.hasRetried() &&
                (request instanceof AddEditPaymentMethodWithSetAutoPayRequest || request instanceof GetTermsRequest)) {
            getView().dismissActiveProgressDialog();
            setProcessingRequest(false);
        }
        super.onNoConnection(request);
    }

    @Override
    public void onRetryDialogConfirmed(String tag) {
        if (getView() == null) {
            return;
        }
        // Restores the flag and the progress dialog that were set before the original send, so
        // input is blocked again.
        setProcessingRequest(true);
        getView().showProgressDialog();
    }
}
