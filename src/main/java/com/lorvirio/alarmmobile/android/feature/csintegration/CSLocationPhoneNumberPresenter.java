package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.ArrayList;

/**
 * Presenter of the central station location phone number screen.
 */
public interface CSLocationPhoneNumberPresenter extends AlarmPresenter<CSLocationPhoneNumberView, CSLocationPhoneNumberClient> {

    /**
     * Shows the numbers already received, or asks the server for them the first time.
     */
    void onStartCalled(int customerId);

    /**
     * Checks the numbers typed in and sends them when they are all valid.
     */
    void saveAndSendPhoneNumbers(ArrayList<String> phoneNumbersFromUI, int customerId);

    /**
     * @return true (and shows the warning) when the numbers typed in differ from the ones held
     */
    boolean shouldShowChangesLostWarningDialog(ArrayList<String> newPhoneNumbersFromUI);

    void updatePhoneNumbersFromUI(ArrayList<String> phoneNumbersFromUI);
}
