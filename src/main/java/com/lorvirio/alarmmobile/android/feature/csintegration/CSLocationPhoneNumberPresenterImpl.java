/*
 * Presenter for the location phone number screen: it fetches the required count and current
 * numbers, keeps them, and validates and saves the user's edits. onStartCalled either issues the
 * fetch or, once any response has arrived, redraws the view from the kept state. onUpdate receives
 * both the fetch and save responses, stores the fetched data and restores the menu and progress
 * state. saveAndSendPhoneNumbers and shouldShowChangesLostWarningDialog both work on
 * mPhoneNumbers, the list the inputs are compared against.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSLocationPhoneNumberResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class CSLocationPhoneNumberPresenterImpl extends AlarmPresenterImpl<CSLocationPhoneNumberView, CSLocationPhoneNumberClient> implements CSLocationPhoneNumberPresenter {

    /**
     * Current numbers, replaced by the server list, by UI text on save, or by the fragment before
     * state saving.
     */
    private ArrayList<String> mPhoneNumbers;
    private int mPhoneNumbersCount;
    /**
     * Becomes false after the first response of either kind, after which onStartCalled reuses the
     * stored values and makes no request.
     */
    private boolean mIsComingForTheFirstTime = true;
    private boolean isDeletePhoneNumbersAllowed;

    public CSLocationPhoneNumberPresenterImpl(AlarmApplication application, IMultiSystemAccessManager multiSystemAccessManager) {
        super(application, multiSystemAccessManager);
        mPhoneNumbers = new ArrayList<>();
    }

    @Override
    protected CSLocationPhoneNumberClient createClient() {
        return new CSLocationPhoneNumberClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Pads mPhoneNumbers with empty strings up to mPhoneNumbersCount so the view can read one
     * entry per input. For example, a count of 3 with one stored number gives [that number, "",
     * ""].
     */
    private void setPhoneNumberInputs() {
        if (mPhoneNumbers == null) {
            mPhoneNumbers = new ArrayList<>();
        }
        if (mPhoneNumbersCount > mPhoneNumbers.size()) {
            for (int i=mPhoneNumbers.size(); i<mPhoneNumbersCount; i++) {
                mPhoneNumbers.add("");
            }
        }

        if (getView() != null) {
            getView().setupPhoneNumberInputs(mPhoneNumbersCount, mPhoneNumbers);
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T model, Bundle extras) {
        // Cleared for save responses too, so a later onStart after a failed save rebuilds the
        // inputs from stored values.
        mIsComingForTheFirstTime = false;
        if (model instanceof GetCSLocationPhoneNumberResponse) {
            GetCSLocationPhoneNumberResponse getCSLocationPhoneNumberResponse = (GetCSLocationPhoneNumberResponse)model;
            mPhoneNumbersCount = getCSLocationPhoneNumberResponse.getRequiredNumberOfPhoneNumbers();
            mPhoneNumbers = getCSLocationPhoneNumberResponse.getLocationPhoneNumbers();
            isDeletePhoneNumbersAllowed = getCSLocationPhoneNumberResponse.canDeletePhoneNumbers();

            if (getView() != null) {
                setPhoneNumberInputs();
                // The view uses this flag to choose between the single-number and plural
                // instruction text.
                getView().setUpInstructions(mPhoneNumbersCount == 1);
            }
        } else if (model instanceof SetCSLocationPhoneNumberResponse) {
            final SetCSLocationPhoneNumberResponse setCSLocationPhoneNumberResponse =
                    (SetCSLocationPhoneNumberResponse)model;

            if (getView() != null) {
                if (setCSLocationPhoneNumberResponse.isSuccess()) {
                    getView().showSuccessToastAndFinishFragment();
                } else {
                    // A non-empty server message is shown as is. A null or empty one falls back to
                    // the generic error text.
                    boolean isErrorMessageNullOrEmpty = BaseStringUtils.isNullOrEmpty(setCSLocationPhoneNumberResponse.getErrorMessage());
                    if (!isErrorMessageNullOrEmpty) {
                        getView().showToast(setCSLocationPhoneNumberResponse.getErrorMessage());
                    } else {
                        getView().showGenericError();
                    }
                }
            }
        }
        // Runs for every response type, so the menu and content come back after both a fetch and a
        // failed save.
        if (getView() != null) {
            getView().showTheButtonsFromMenu();
            getView().showHideProgressBar(false);
            getView().hideTheKeyboard();
        }
    }

    @Override
    public void onStartCalled(int customerId) {
        if (getView() != null) {
            //If Phone Numbers had been already received, then use those
            if (!mIsComingForTheFirstTime) {
                setPhoneNumberInputs();
                getView().setUpInstructions(mPhoneNumbersCount == 1);
                getView().showHideProgressBar(false);
                getView().showTheButtonsFromMenu();
            } else {
                if (getClient() != null) {
                    //If there are no phone numbers received yet, then get them from network
                    getClient().doGetCSLocationPhoneNumberRequest(customerId);
                    getView().showHideProgressBar(true);
                    getView().hideTheButtonsFromMenu();
                }
            }
        }
    }

    @Override
    public void saveAndSendPhoneNumbers(ArrayList<String> phoneNumbersFromUI, int customerId) {
        // Stored before validation, so the back-arrow comparison afterward sees no pending changes
        // even if validation fails.
        mPhoneNumbers = phoneNumbersFromUI;
        final boolean isPresenterReadyForAction = getView() != null & getClient() != null;
        if (isPresenterReadyForAction) {
            final ArrayList<String> mPhoneNumbersToSend = new ArrayList<>();
            for (int i=0; i<phoneNumbersFromUI.size(); i++) {
                // Each entry is trimmed and then stripped before it is checked, and that stripped
                // form is what gets sent.
                String phoneNumberFromUI = CSPhoneNumberUtils.stripPhoneNumber(phoneNumbersFromUI.get(i).trim());

                mPhoneNumbersToSend.add(phoneNumberFromUI);
                final StringBuilder validatedPhoneNumber = new StringBuilder();
                // An empty entry passes only when the server allowed deleting numbers. Otherwise
                // it goes through the normal validity check.
                if (isDeletePhoneNumbersAllowed && phoneNumberFromUI.isEmpty()){
                    getView().setErrorEnabled(i, false);
                } else if (!CSPhoneNumberUtils.isPhoneNumberValid(getView().getViewContext(), phoneNumberFromUI, validatedPhoneNumber)) {
                    getView().setErrorForInput(i, validatedPhoneNumber.toString());
                    return;
                } else {
                    getView().setErrorEnabled(i, false);
                }
            }
            // All entries are joined into one string for the request. The progress state set next
            // is undone in onUpdate.
            getClient().doSaveCSLocationPhoneNumberRequest(customerId, BaseStringUtils.buildStringList(mPhoneNumbersToSend));
            getView().hideTheButtonsFromMenu();
            getView().showHideProgressBar(true);
            getView().hideTheKeyboard();
        }
    }

    @Override
    public boolean shouldShowChangesLostWarningDialog(ArrayList<String> newPhoneNumbersFromUI) {
        if (getView() != null) {
            // No warning when either list is null or empty, for example before the first response
            // has built any inputs.
            if (!ListUtils.isNullOrEmpty(mPhoneNumbers) && !ListUtils.isNullOrEmpty(newPhoneNumbersFromUI)) {
                // A size difference counts as a change without comparing entries.
                if (newPhoneNumbersFromUI.size() != mPhoneNumbers.size()) {
                    getView().showChangesLostWarningDialog();
                    return true;
                }
                // Entries are compared by position with equals; the first difference shows the
                // dialog and returns true.
                for (int i = 0; i< mPhoneNumbers.size(); i++) {
                    if (!mPhoneNumbers.get(i).equals(newPhoneNumbersFromUI.get(i))) {
                        getView().showChangesLostWarningDialog();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void updatePhoneNumbersFromUI(ArrayList<String> phoneNumbersFromUI) {
        // Called from the fragment's state saving so inputs rebuilt later show the user's edits.
        mPhoneNumbers = phoneNumbersFromUI;
    }
}
