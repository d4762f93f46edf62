package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

/**
 * An {@link AlarmClient} that queues doorbell settings requests.
 */
public interface DoorbellSettingsClient extends AlarmClient {

    /**
     * Queues a request for the current settings of one doorbell.
     */
    void getDoorbellSettings(int customerId, int deviceId);

    /**
     * queueSilently is passed through to the recording schedules request.
     */
    void getRecordingSchedules(int deviceId, String macAddress, boolean queueSilently);

    void saveDoorbellSettings(int customerId, int deviceId, GetCurrentDoorbellSettingsResponse response);

    void deleteDoorbell(int customerId, int deviceId);
}
