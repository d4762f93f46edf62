package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the central station location phone number screen.
 */
public interface CSLocationPhoneNumberClient extends AlarmClient {

    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetCSLocationPhoneNumberRequest
     */
    void doGetCSLocationPhoneNumberRequest(int customerId);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetCSLocationPhoneNumberRequest
     */
    void doSaveCSLocationPhoneNumberRequest(int customerId, String newPhoneNumbers);
}
