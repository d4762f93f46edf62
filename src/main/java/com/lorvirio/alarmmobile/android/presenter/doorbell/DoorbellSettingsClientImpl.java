/*
 * Turns each doorbell settings call into a request object and hands it to queueBaseModelRequest
 * from AlarmClientImpl. isUpdateRelevant filters results by request class name, accepting the
 * get-settings, recording-schedules and delete requests.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteCameraRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCurrentDoorbellSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetRecordingSchedulesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SaveDoorbellSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * An {@link AlarmClient} that queues doorbell settings requests.
 */
public class DoorbellSettingsClientImpl extends AlarmClientImpl implements DoorbellSettingsClient {

    public DoorbellSettingsClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String result) {

        // Matching is by exact canonical class name, so result must be non-null;
        // SaveDoorbellSettingsRequest is not among the three names, so its result gets false here.
        if (result.equals(GetCurrentDoorbellSettingsRequest.class.getCanonicalName()) ||
                result.equals(GetRecordingSchedulesRequest.class.getCanonicalName()) ||
                result.equals(DeleteCameraRequest.class.getCanonicalName())) {
            return true;
        }

        return false;
    }

    @Override
    public void getDoorbellSettings(int customerId, int deviceId) {
        queueBaseModelRequest(new GetCurrentDoorbellSettingsRequest(customerId, deviceId));
    }

    @Override
    public void getRecordingSchedules(int deviceId, String macAddress, boolean queueSilently) {
        // queueSilently is passed through unchanged, while the fourth constructor argument is
        // always true from this client.
        queueBaseModelRequest(new GetRecordingSchedulesRequest(deviceId, macAddress, queueSilently, true));
    }

    @Override
    public void saveDoorbellSettings(int customerId, int deviceId, GetCurrentDoorbellSettingsResponse response) {
        // The settings to save travel as a GetCurrentDoorbellSettingsResponse, passed as is to the
        // request together with the customer and device ids.
        queueBaseModelRequest(new SaveDoorbellSettingsRequest(customerId, deviceId, response));
    }

    @Override
    public void deleteDoorbell(int customerId, int deviceId) {
        // Deleting a doorbell uses the general DeleteCameraRequest, whose result isUpdateRelevant
        // accepts.
        queueBaseModelRequest(new DeleteCameraRequest(customerId, deviceId));
    }
}
