package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the digital locker screen.
 */
public interface DigitalLockerClient extends AlarmClient {
    /**
     * @see com.lorvirio.alarmmobile.android.webservice.request.GetDigitalLockerRequest
     */
    void requestItems(int customerId);
}
