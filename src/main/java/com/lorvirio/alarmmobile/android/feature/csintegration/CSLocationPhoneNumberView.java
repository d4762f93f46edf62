/*
 * Contract the presenter uses to drive the location phone number screen: progress and menu
 * visibility, toasts, per-input errors, building the inputs and the lost-changes dialog.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface CSLocationPhoneNumberView extends AlarmView<CSLocationPhoneNumberPresenter> {

    void showHideProgressBar(boolean shouldShowProgressBar);
    void showGenericError();
    void showToast(String errorMessage);
    void showSuccessToastAndFinishFragment();
    void showTheButtonsFromMenu();
    void hideTheButtonsFromMenu();
    void hideTheKeyboard();
    /**
     * inputPosition indexes the inputs in the order setupPhoneNumberInputs created them.
     */
    void setErrorForInput(int inputPosition, String errorMessage);
    void setErrorEnabled(int inputPosition, boolean isErrorEnabled);
    /**
     * One input is built per count, reading entry i of the list, so the list must hold at least
     * that many entries.
     */
    void setupPhoneNumberInputs(int mPhoneNumbersCount, ArrayList<String> mPhoneNumbers);
    void setUpInstructions(boolean isSingleInput);
    void showChangesLostWarningDialog();
}
