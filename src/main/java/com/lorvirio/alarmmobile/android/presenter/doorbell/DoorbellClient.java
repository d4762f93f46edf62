package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Interface for the doorbell client.
 */
public interface DoorbellClient extends AlarmClient {
    /**
     * Get the doorbell camera list
     *
     * @param customerId The id of the selected customer.
     */
    void getDoorbellCameraList(int customerId);

    /**
     * Get the doorbell camera list
     *
     * @param customerId The id of the selected customer.
     * @param maxHeight The maximum supported height in pixels
     * @param maxWidth The maximum supported width in pixels
     */
    void getDoorbellCameraList(int customerId, int maxHeight, int maxWidth);
}
